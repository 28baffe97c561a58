/*
 * Flat ticket record; OrderID, PSeatID and ServiceOrderId are longs, while Price and the row and
 * seat fields are strings.
 */
package cn.ixtanix.tdplay.model;

public class ETicket {
	public long OrderID;
	public String ProjectName;
	public String PerformTime;
	public String VenueName;
	public String RowNo;
	public String RowAndSeat;
	public int ChooseSeatOn;
	public String FloorName;
	public String SeatNO;
	public int CunterMarkSeat;
	public long PSeatID;
	public String GradeName;
	public String StandName;
	public String StandAndFloor;
	public String Remark;
	public String ValidateNum;
	public String Img;
	public long ServiceOrderId;
	public int OrderType;
	public String Price;
}
