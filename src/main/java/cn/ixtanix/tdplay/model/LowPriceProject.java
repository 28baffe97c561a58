/*
 * Represents a discounted project entry, built from a JSON array by getLowPriceList, which
 * IndexJXModel calls for model5 sections. Each element gives actid, the old and new prices and
 * updatetime at its top level. The project details sit under a nested data object and are
 * flattened into this same instance.
 */
package cn.ixtanix.tdplay.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LowPriceProject {

    /**
     * actid : 63
     * oldprice : 20.00
     * newprice : 10.00
     */

    public int actid;
    /**
     * Prices are kept as the strings the JSON gives, such as "20.00" and "10.00", with no numeric
     * parsing.
     */
    public String oldprice;
    public String newprice;
    public String updatetime;
    public int id;
    public int state;
    public int categoryid;
    public int sourceid;
    public int venueid;
    public int cityid;
    public String address;
    public String geo;
    public String title;
    public String cityname;
    public String sourcename;
    public String pricestr;
    public String starttime;
    public String timestr;
    public String pic;
    public String summary;
    public String venuename;
    /**
     * getLowPriceList does not set project, so it stays null after parsing.
     */
    public Project project;

    public static List<LowPriceProject> getLowPriceList(JSONArray jarry) {
        List<LowPriceProject> list = new ArrayList<LowPriceProject>();
        int length = jarry.length();
        for (int i = 0; i < length; i++) {
            LowPriceProject low = new LowPriceProject();
            JSONObject jobj = jarry.optJSONObject(i);
            low.actid = jobj.optInt("actid");
            low.oldprice = jobj.optString("oldprice");
            low.newprice = jobj.optString("newprice");
            low.updatetime = jobj.optString("updatetime");

            // Each element must have the nested data object; without it optJSONObject returns null
            // and the next line throws NullPointerException. Its ids, state and category are read
            // with optInt, so missing values become 0.
            JSONObject jdata = jobj.optJSONObject("data");
            low.id = jdata.optInt("id");
            low.state = jdata.optInt("state");
            low.categoryid = jdata.optInt("categoryid");
            low.sourceid = jdata.optInt("sourceid");
            low.venueid = jdata.optInt("venueid");
            low.cityid = jdata.optInt("cityid");
            low.address = jdata.optString("address");
            low.geo = jdata.optString("geo");
            low.title = jdata.optString("title");
            low.cityname = jdata.optString("cityname");
            low.sourcename = jdata.optString("sourcename");
            low.pricestr = jdata.optString("pricestr");
            low.starttime = jdata.optString("starttime");
            low.timestr = jdata.optString("timestr");
            low.pic = jdata.optString("pic");
            low.summary = jdata.optString("summary");
            low.venuename = jdata.optString("venuename");
            list.add(low);
        }
        return list;
    }
}
