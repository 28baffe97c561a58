/*
 * Parses a home-page response string into two ordered lists of sections, global and local, each
 * element carrying a typex string and a JXItemData. The constructor parses the string and hands
 * each array to parseGlobalAndLocal. That method fills the common fields, then picks a
 * type-specific list parser by typex. A model8 element is taken out of its list and stored in
 * globalTopItem or loaclTopItem, and a model6 element with no events is dropped.
 */
package cn.ixtanix.tdplay.model;

import cn.ixtanix.tdplay.utils.UtilsLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexJXModel implements Serializable {
    /**
     * errorCode : 0
     * error :
     * data :
     */
    public int errorCode;
    public String error;
    public List<JXModelItem> global;
    public List<JXModelItem> local;
    /**
     * Set only when the global array contains a model8 element, otherwise null; with several
     * model8 elements, the last one wins.
     */
    public JXModelItem globalTopItem;
    public JXModelItem loaclTopItem;

    /**
     * A JSONException can only come from parsing result itself, since the opt calls don't throw
     * it. The exception is logged and every field keeps its default, so global and local stay
     * null.
     */
    public IndexJXModel(String result) {
        try {
            JSONObject json = new JSONObject(result);
            this.error = json.optString("error");
            this.errorCode = json.optInt("errorCode");
            JSONObject dataJson = json.optJSONObject("data");
            // The data object and both arrays must be present. A null dataJson or a null array
            // raises a NullPointerException, which the JSONException catch does not handle.
            global = parseGlobalAndLocal(dataJson.optJSONArray("global"), true);
            local = parseGlobalAndLocal(dataJson.optJSONArray("local"), false);
        } catch (JSONException e) {
            UtilsLog.e(e);
        }

    }

    private List<JXModelItem> parseGlobalAndLocal(JSONArray jarry, boolean isGlobal) {
        List<JXModelItem> list = new ArrayList<>();
        int length = jarry.length();
        for (int i = 0; i < length; i++) {
            JSONObject jobj = jarry.optJSONObject(i);
            JXModelItem jx = new JXModelItem();
            jx.typex = jobj.optString("typex");
            JSONObject jDatax = jobj.optJSONObject("datax");
            JXItemData jxitem = new JXItemData();
            jxitem.topimg = jDatax.optString("topimg");
            jxitem.modelname = jDatax.optString("modelname");
            jxitem.param = jDatax.optString("param");
            jxitem.img = jDatax.optString("img");
            jxitem.typex = jDatax.optInt("typex");
            jxitem.disname = jDatax.optString("disname");
            jxitem.righttype = jDatax.optString("righttype");
            jxitem.rightimg = jDatax.optString("rightimg");
            jxitem.leftparm = jDatax.optString("leftparm");
            jxitem.leftimg = jDatax.optString("leftimg");
            jxitem.rightparm = jDatax.optString("rightparm");
            jxitem.lefttype = jDatax.optString("lefttype");
            jxitem.discount = jDatax.optString("discount");
            jxitem.sort = jDatax.optString("sort");
            jxitem.range = jDatax.optString("range");
            jxitem.second = jDatax.optString("second");
            jxitem.first = jDatax.optString("first");
            jxitem.setx = jDatax.optString("setx");
            // typex decides which child list gets filled. For example, model5 fills
            // lowPriceProjectList from the data array, while model7 and model10 read the parms
            // array instead. Types with no branch, model8 included, keep only the common fields.
            if (jx.typex.equals("model3")) {
                jxitem.zhuanTiList = ZhuanTi.getZhuanTiList(jDatax.optJSONArray("data"));
            }
            if (jx.typex.equals("model4")) {
                jxitem.zhuBanList = ZhuBan.getZhuBanList(jDatax.optJSONArray("data"));
            }
            if (jx.typex.equals("model5")) {
                jxitem.lowPriceProjectList = LowPriceProject.getLowPriceList(jDatax
                        .optJSONArray("data"));
            }

            if (jx.typex.equals("model6")) {
                jxitem.huoDongList = HuoDong.getHuoDongList(jDatax.optJSONArray("data"));
            }
            if (jx.typex.equals("model7")) {
                jxitem.huoDongRecomList = HuoDongRecom.getHongDongRecomList(jDatax
                        .optJSONArray("parms"));
            }
            if (jx.typex.equals("model9")) {
                jxitem.content = jDatax.optString("content");
                jxitem.desc = jDatax.optString("desc");
            }
            if (jx.typex.equals("model10")) {
                jxitem.Lunbolist = LunBoEntity.getLunboList(jDatax.optJSONArray("parms"));
            }

            jx.datax = jxitem;
            // model8 is the top item, kept apart from the list
            if (jx.typex.equals("model8")) {
                if (isGlobal) {
                    globalTopItem = jx;
                } else {
                    loaclTopItem = jx;
                }
            } else {

                list.add(jx);

                // The item is added first and removed again if it is a model6 with an empty
                // huoDongList; remove matches by reference, since JXModelItem does not override
                // equals. For example, global [model8, empty model6, model3] sets globalTopItem
                // and leaves a list holding only the model3 item.
                if (jx.typex.equals("model6") && jxitem.huoDongList.size() == 0) {
                    list.remove(jx);
                }
            }

        }
        return list;
    }

    public static class JXModelItem {
        public String typex;
        public JXItemData datax;
    }
}
