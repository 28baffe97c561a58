/*
 * Orders seats by x, then by y when x ties, returning the plain int difference as the result.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.Comparator;

public class ComparatorSeatXY implements Comparator<Seat>{

	@Override
	public int compare(Seat seat, Seat aseat) {
		int num = seat.x-aseat.x;
		if(num==0){
			num = seat.y-aseat.y;
		}
		return num;
	}

}
