/*
 * Holds one home-page section's data as filled by IndexJXModel.parseGlobalAndLocal. It has string
 * and int fields common to every section, plus content, desc and one child list chosen by the
 * section's typex.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class JXItemData implements Serializable {
    /**
     * modelname : 发现
     * param : 2
     * typex : 2
     * disname :
     * righttype : 0
     * rightimg :
     * leftparm : 0
     * leftimg :
     * rightparm :
     * lefttype : 0
     * discount :
     * sort : 5
     * range : 0
     * second :
     * first :
     * setx : 0
     */

    public String topimg;
    public String modelname;
    public String param;
    public String img;
    /**
     * Unlike JXModelItem.typex, this typex is read with optInt, so a non-numeric value becomes 0.
     */
    public int typex;
    public String disname;
    public String righttype;
    public String rightimg;
    public String leftparm;
    public String leftimg;
    public String rightparm;
    public String lefttype;
    public String discount;
    public String sort;
    public String range;
    public String second;
    public String first;
    public String setx;
    public String content;
    public String desc;
    /**
     * At most one of these lists is set for any section, because each typex matches one branch;
     * the other lists stay null.
     */
    public List<ZhuanTi> zhuanTiList;
    public List<ZhuBan> zhuBanList;
    public List<LowPriceProject> lowPriceProjectList;
    public List<HuoDong> huoDongList;
    public List<HuoDongRecom> huoDongRecomList;
    public List<LunBoEntity> Lunbolist;

}
