/*
 * Extends AfterLoginObject with the data used to confirm an order placed with chosen seats. It
 * holds pay and delivery methods, addresses, invoices, coupons and the policy, the seats under
 * data, and the project, venue and city ids.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class OrderConfirmInChooseSeatResult extends AfterLoginObject {

	public String message;
	public String charge;
	public int type;
	public List<DeliveryMethod> deliveryMethod;
	/**
	 * deliveryAmount and projAmount are floats, while charge is kept as a string.
	 */
	public float deliveryAmount;
	public String deliveryPolicy;
	public String startTime;
	public List<OrderConfirmInChooseSeatPromotionSeat> data;
	public String payMessage;
	public PolicyBaoxian policy;
	public long projectId;
	public long venueId;
	public String venueName;
	public List<PayMethod> payMethods;
	public boolean isMessage;
	public List<BillInfo> pInvoice;
	public List<OrderConfirmAddress> adds;
	public String projectName;
	public long cityId;
	public float projAmount;
	public List<CouponData.Coupon> buyNowDiscount;
	public String title;
	public boolean isIdentifyingCode;
	public boolean isValidateCode;
	public int sum;
	public int tickSum;
	
}
