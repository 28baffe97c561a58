/*
 * Holds one topic card parsed from a JSON array. getZhuanTiList fills a new card for each element
 * with the opt getters, so a missing key gives false or an empty string.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精选 model3 的专题卡片，点击打开 url。
 */
public class ZhuanTi implements Serializable {
	public boolean disname;
	public String url;
	public String maintitle;
	public String subtitle;
	public String img;

	public static List<ZhuanTi> getZhuanTiList(JSONArray jarry) {
		List<ZhuanTi> list = new ArrayList<ZhuanTi>();
		for (int i = 0; i < jarry.length(); i++) {
			JSONObject jobj = jarry.optJSONObject(i);
			ZhuanTi zt = new ZhuanTi();
			// optBoolean also accepts the string "true" as true.
			zt.disname = jobj.optBoolean("disname");
			zt.url = jobj.optString("url");
			zt.maintitle = jobj.optString("maintitle");
			zt.subtitle = jobj.optString("subtitle");
			zt.img = jobj.optString("img");
			list.add(zt);
		}
		return list;
	}
}
