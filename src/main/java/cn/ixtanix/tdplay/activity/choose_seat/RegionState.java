/*
 * Pairs a seat region id with its state value.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

public class RegionState {
	 public long seatRegionId;
	 public int seatRegionState;
	 
	 

}
