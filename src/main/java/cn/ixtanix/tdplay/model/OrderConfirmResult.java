/*
 * Extends AfterLoginObject with order-confirm data for one performance and price, identified by
 * performId and priceId. It holds pay and delivery methods, addresses, invoices, coupons, the
 * policy and the amounts. It shares most fields with OrderConfirmInChooseSeatResult but has no
 * seat list.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class OrderConfirmResult extends AfterLoginObject {
	public String message;
	
	public int type;
	
	public List<PayMethod> payMethods;  

	public float deliveryAmount;
	
	public List<DeliveryMethod> deliveryMethod;

	public List<OrderConfirmAddress> adds;

	public float projAmount;

	public List<CouponData.Coupon> buyNowDiscount;
	
	public boolean isMessage;
	
	public String payMessage;
	
	public String title;
	
	public long performId;
	
	public long priceId;
	
	public boolean isIdentifyingCode;
	
	public boolean isValidateCode;

	public String projectType;
	
	public boolean isPack;
	
	public int sum;
	
	public String sellPrice;
	
	public List<BillInfo> pInvoice;
	
	public String deliveryPolicy;
	
	public long projectId;
	public String startTime;
	public String projectName;
	public long venueId;
	public String venueName;
	public PolicyBaoxian policy;
}
