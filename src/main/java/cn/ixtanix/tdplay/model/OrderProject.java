/*
 * Serializable line item of one order, with project, venue, quantity, unit price, seat and type
 * fields, and a toString for logging.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class OrderProject implements Serializable{

	public String PlayTime;
	public long ProjectID;
	public String ProjectName;
	public int Quantity;
	public double SinglePrice;
	public String VenueName;
	public String VenueID;
	public boolean IsPack;
	public String SeatNum;
	public String TypeName;
	/**
	 * Concatenates all ten fields in declaration order, and a null String prints as "null"; for
	 * example, Quantity 2 and SinglePrice 80.0 appear as "Quantity=2, SinglePrice=80.0".
	 */
	@Override
	public String toString() {
		return "OrderProject [PlayTime=" + PlayTime + ", ProjectID="
				+ ProjectID + ", ProjectName=" + ProjectName + ", Quantity="
				+ Quantity + ", SinglePrice=" + SinglePrice + ", VenueName="
				+ VenueName + ", VenueID=" + VenueID + ", IsPack=" + IsPack
				+ ", SeatNum=" + SeatNum + ", TypeName=" + TypeName + "]";
	}
}
