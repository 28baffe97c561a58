/*
 * Represents one event entry and builds lists of them from a JSON array. getHuoDongList copies
 * each element's keys into a new instance, reading the ids, city id, venue id and start time as
 * strings, and the source, category and state as ints. IndexJXModel uses these lists for model6
 * sections, and HuoDongRecom fills the same fields from a nested object.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuoDong implements Serializable {

    /**
     * id : 35731
     * venueid : 381
     * cityid : 1
     * address :
     * geo : 0.00000000,0.00000000
     * title : 《Embryo 細胞》
     * cityname : 北京
     * sourceid : 1
     * categoryid : 7
     * state : 40
     * sourcename : 互联网
     * categoryname : 其他
     * pricestr : 160或180
     * starttime : 1469485200000
     * timestr : 2016/07/26 周二 15:00
     * venuename : 南锣鼓巷·艺工作坊
     */

    public String id;
    public String venueid;
    public String cityid;
    public String address;
    public String geo;
    public String title;
    public String cityname;
    public int sourceid;
    public int categoryid;
    public int state;
    public String sourcename;
    public String categoryname;
    public String pricestr;
    public String starttime;
    public String timestr;
    public String pic;
    public String summary;
    public int likercount;
    public int viewcount;
    public String venuename;
    public boolean isAddFirst = false;

    /**
     * Walks the array in index order and returns one HuoDong per element, so an empty array gives
     * an empty list. A null array throws NullPointerException at length(). An element that is not
     * a JSON object also throws, because optJSONObject then returns null. Missing keys become ""
     * through optString and 0 through optInt.
     */
    public static List<HuoDong> getHuoDongList(JSONArray jarry) {
        List<HuoDong> list = new ArrayList<HuoDong>();
        int length = jarry.length();
        for (int i = 0; i < length; i++) {
            HuoDong huoDong = new HuoDong();
            JSONObject jobj = jarry.optJSONObject(i);
            huoDong.address = jobj.optString("address");
            huoDong.geo = jobj.optString("geo");
            huoDong.title = jobj.optString("title");
            // optString turns a numeric id such as 35731 into the string "35731", so id, cityid
            // and venueid stay strings even when the JSON holds numbers.
            huoDong.id = jobj.optString("id");
            huoDong.cityid = jobj.optString("cityid");
            huoDong.cityname = jobj.optString("cityname");
            huoDong.sourceid = jobj.optInt("sourceid");
            huoDong.categoryid = jobj.optInt("categoryid");
            huoDong.categoryname = jobj.optString("categoryname");
            huoDong.state = jobj.optInt("state");
            huoDong.sourcename = jobj.optString("sourcename");
            huoDong.pricestr = jobj.optString("pricestr");
            huoDong.starttime = jobj.optString("starttime");
            huoDong.timestr = jobj.optString("timestr");
            huoDong.pic = jobj.optString("pic");
            huoDong.venueid = jobj.optString("venueid");
            huoDong.venuename = jobj.optString("venuename");
            // summary, likercount, viewcount and isAddFirst are not read from the JSON, so they
            // keep null, 0 and false.
            list.add(huoDong);
        }
        return list;
    }
}
