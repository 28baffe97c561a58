/*
 * Represents one entry with parm, pic and typex strings, built in order from a JSON array by
 * getLunboList, which IndexJXModel calls for model10 sections.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LunBoEntity implements Serializable {

    /**
     * parm : 49
     * typex : 10
     */

    public String parm;
    public String pic;
    public String typex;


    public static List<LunBoEntity> getLunboList(JSONArray jarry) {
        List<LunBoEntity> list = new ArrayList<LunBoEntity>();
        // A null array throws NullPointerException at length(), and an element that is not an
        // object fails at the next optString.
        for (int i = 0; i < jarry.length(); i++) {

            LunBoEntity lb = new LunBoEntity();
            JSONObject jobj = jarry.optJSONObject(i);
            lb.parm = jobj.optString("parm");
            lb.typex = jobj.optString("typex");
            lb.pic = jobj.optString("pic");
            list.add(lb);
        }
        return list;
    }

}
