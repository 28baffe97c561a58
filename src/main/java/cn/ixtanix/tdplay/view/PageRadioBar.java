/*
 * Centred white bar with red text whose title follows the page type.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.ixtanix.tdplay.activity.StarPageActivity;

/**
 * 明星/场馆/主办页的栏目条，标题随页面类型变化。
 */
public class PageRadioBar extends TextView {

	public PageRadioBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFFFFFFF);
		setTextColor(0xFFE63C46);
	}

	/**
	 * Venue and host types get their own titles; any other value shows the star title.
	 */
	public void setPageType(int pageType) {
		if (pageType == StarPageActivity.PAGE_TYPE_VENUE) {
			setText("场馆活动");
		} else if (pageType == StarPageActivity.PAGE_TYPE_HOST) {
			setText("主办活动");
		} else {
			setText("明星活动");
		}
	}
}
