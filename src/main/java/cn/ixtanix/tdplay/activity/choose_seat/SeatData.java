/*
 * Holds one show's seat data: region seats, seat states, the price list and prices keyed by a long
 * id.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.ArrayList;
import java.util.Hashtable;

// 一场节目的座位数据
public class SeatData {

	public RegionSeatInfo regionSeatInfo;
	public SeatState seatState;
	public ArrayList<SeatPrice> seatPriceList;
	public Hashtable<Long, SeatPrice> priceColorHt;

}
