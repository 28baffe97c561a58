/*
 * Maps a venue's show list, taken from the whole reply, into VenueProjectResult.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.VenueProjectResult;

/**
 * 场馆的演出（near/nearvenlist.json）：有 data 和 data.venue 时才设置结果。
 */
public class VenueProjectParser extends BaseJsonParser {
	public VenueProjectResult mVenueProjectResult;

	@Override
	public int parser(String json) {
		try {
			VenueProjectResult r = gson.fromJson(json, VenueProjectResult.class);
			// data.venue is required too, so a reply with shows but no venue block fails. On
			// failure the earlier result stays.
			if (r != null && r.data != null && r.data.venue != null) {
				mVenueProjectResult = r;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
