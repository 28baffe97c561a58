/*
 * Seat states listed under one seat base id.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.ArrayList;

public class SeatState {
  public long seatBaseId;
  public ArrayList<SeatInfo> seatInfo;
}
