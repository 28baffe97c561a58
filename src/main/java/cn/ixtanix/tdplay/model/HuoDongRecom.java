/*
 * Pairs a recommendation's aid and picture with a HuoDong built from that element's nested data
 * object. IndexJXModel builds these lists for model7 sections, reading them from the parms array.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuoDongRecom implements Serializable {

    public int aid;
    public String pic;
    public HuoDong huoDong;

    /**
     * Returns one entry per array element, in order; aid comes from optInt, so a missing aid reads
     * as 0.
     */
    public static List<HuoDongRecom> getHongDongRecomList(JSONArray jarry) {
        List<HuoDongRecom> list = new ArrayList<HuoDongRecom>();
        int length = jarry.length();
        for (int i = 0; i < length; i++) {
            HuoDongRecom hdRecom = new HuoDongRecom();
            JSONObject jobj = jarry.optJSONObject(i);
            hdRecom.aid = jobj.optInt("aid");
            hdRecom.pic = jobj.optString("pic");

            HuoDong huoDong = new HuoDong();
            // The nested data object is required: if it is absent or not an object, optJSONObject
            // returns null and the first jData call throws NullPointerException.
            JSONObject jData = jobj.optJSONObject("data");
            huoDong.address = jData.optString("address");
            huoDong.geo = jData.optString("geo");
            huoDong.title = jData.optString("title");
            huoDong.id = jData.optString("id");
            huoDong.cityid = jData.optString("cityid");
            huoDong.cityname = jData.optString("cityname");
            huoDong.sourceid = jData.optInt("sourceid");
            huoDong.categoryid = jData.optInt("categoryid");
            huoDong.state = jData.optInt("state");
            huoDong.sourcename = jData.optString("sourcename");
            huoDong.pricestr = jData.optString("pricestr");
            huoDong.starttime = jData.optString("starttime");
            huoDong.timestr = jData.optString("timestr");
            // huoDong.pic is read from the nested object and is kept separate from the outer pic
            // already stored in hdRecom.pic.
            huoDong.pic = jData.optString("pic");
            huoDong.venueid = jData.optString("venueid");
            huoDong.venuename = jData.optString("venuename");
            hdRecom.huoDong = huoDong;
            list.add(hdRecom);
        }
        return list;
    }

}
