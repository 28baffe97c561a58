/*
 * Gson model of one price entry, which the parser copies field by field into SeatPrice.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

public class RegionDataSeatPrice {

	/** 颜色 */
	public String c;

	public String dm;
	/** 大麦价格ID */
	public long damaiPriceId;
	/** 麦提价格ID */
	public long maitixPriceId;

	/** 价格 */
	public float p;
	/** 座位总数 */
	public int sum;

}
