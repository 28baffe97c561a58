/*
 * Holds one organizer card parsed from a JSON array. getZhuBanList copies each object's fields
 * with the opt getters, so a missing key becomes 0 or an empty string instead of throwing.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精选 model4 的主办方卡片。isAttend 是客户端的关注状态。
 */
public class ZhuBan implements Serializable {
	public int orgid;
	public String orgname;
	public String content;
	public int acts;
	public int fans;
	public String avatar;
	public String img;
	/**
	 * Not read from JSON: every parsed card starts false, and the value changes only on the
	 * client.
	 */
	public boolean isAttend = false;

	public static List<ZhuBan> getZhuBanList(JSONArray jarry) {
		List<ZhuBan> list = new ArrayList<ZhuBan>();
		for (int i = 0; i < jarry.length(); i++) {
			JSONObject jobj = jarry.optJSONObject(i);
			ZhuBan zb = new ZhuBan();
			zb.orgid = jobj.optInt("orgid");
			zb.orgname = jobj.optString("orgname");
			zb.content = jobj.optString("content");
			zb.acts = jobj.optInt("acts");
			zb.fans = jobj.optInt("fans");
			zb.avatar = jobj.optString("avatar");
			zb.img = jobj.optString("img");
			list.add(zb);
		}
		return list;
	}
}
