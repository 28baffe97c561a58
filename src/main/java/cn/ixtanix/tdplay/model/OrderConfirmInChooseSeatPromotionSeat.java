/*
 * Holds one seat as three strings, area, seatNo and seatPrice, listed under data in
 * OrderConfirmInChooseSeatResult.
 */
package cn.ixtanix.tdplay.model;

public class OrderConfirmInChooseSeatPromotionSeat {
	public String area;
	
	//座位排数
	public String seatNo;
	
	//座位价格
	public String seatPrice;
}
