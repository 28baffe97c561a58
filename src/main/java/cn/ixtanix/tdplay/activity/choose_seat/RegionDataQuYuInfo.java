package cn.ixtanix.tdplay.activity.choose_seat;

/**
 * The parser splits pis on "|" and ",", and splits j on commas.
 */
public class RegionDataQuYuInfo {

	/** 区域Id */
	public long i;
	/** 区域名称 */
	public String n;
	/** 区域状态 */
	public int s;
	/** 区域颜色 */
	public String c;
	/** 区域点集合 */
	public String pis;

	/** 价格列表ID集合 */
	public String j;

}
