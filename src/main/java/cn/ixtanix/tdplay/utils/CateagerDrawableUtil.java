/*
 * Maps a numeric category id to its drawable resource id through one switch.
 */
package cn.ixtanix.tdplay.utils;

import cn.ixtanix.tdplay.R;

public class CateagerDrawableUtil {

	public static int getDrawableById(int id){

		// Ids 1 to 12 each map to one icon, for example 5 gives today_icon_movie5. Any other id,
		// including 0 or negatives, falls to default and returns 0, which is never a valid
		// resource id, so callers must check for it.
		int returnId = 0;
		switch (id) {
		case 1:
			returnId = R.drawable.today_icon_music1;
			break;
		case 2:
			returnId = R.drawable.today_icon_normal2;
			break;

		case 3:
			returnId = R.drawable.today_icon_opera3;
			break;

		case 4:
			returnId = R.drawable.today_icon_meet4;
			break;

		case 5:
			returnId = R.drawable.today_icon_movie5;
			break;
		case 6:
			returnId = R.drawable.today_icon_show6;
			break;
		case 7:
			returnId = R.drawable.today_icon_lectures7;
			break;
		case 8:
			returnId = R.drawable.today_icon_sport8;
			break;
		case 9:
			returnId = R.drawable.today_icon_holiday9;
			break;
		case 10:
			returnId = R.drawable.today_icon_charity10;
			break;
		case 11:
			returnId = R.drawable.today_icon_paternity11;
			break;
		case 12:
			returnId = R.drawable.today_icon_touraround12;
			break;

		default:
			break;
		}
		return returnId;
	}
}
