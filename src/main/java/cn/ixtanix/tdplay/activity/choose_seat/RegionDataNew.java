/*
 * Top-level gson target for the data payload, wrapping the region block.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

public class RegionDataNew {
	public RegionDataQuYu seatQuYu ;
}
