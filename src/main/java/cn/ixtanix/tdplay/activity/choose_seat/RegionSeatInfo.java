/*
 * Seat list for a region plus coordinate bounds, whose maxima start at 0 and minima at 100.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.ArrayList;

public class RegionSeatInfo {

	public int basegid;
	public int basesid;
	public int psid;

	public int maxx = 0;
	public int maxy = 0;
	public int minx = 100;
	public int miny = 100;

	/** 所有的座位 */
	public ArrayList<Seat> seatList;

	public String[] fnames;

}
