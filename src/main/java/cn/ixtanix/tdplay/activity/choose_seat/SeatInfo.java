/*
 * Pairs a seat id with its state, stored as a short.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

public class SeatInfo {
	public long seatId;
	/** 座位状态 */
	public short seatState;

}
