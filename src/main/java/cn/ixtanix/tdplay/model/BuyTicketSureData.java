/*
 * Response tree: errorCode and err sit beside obj, which pairs one OrderConfirmDto with a
 * PaymentDto list; every level is Serializable.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 创建订单Bean
 */
public class BuyTicketSureData implements Serializable{
	public int errorCode;
	public String err;
	public BuyTicketSureInfo obj;
	
	public static class BuyTicketSureInfo implements Serializable{
		public OrderConfirmDto orderConfirmDto;
		public List<PaymentDto> paymentDto;
	}
	
	public static class OrderConfirmDto implements Serializable{
		/**
		 * The amount is kept as a String, so convert it before doing arithmetic.
		 */
		public String amount;
		public String mobile;
		public String startTime;
		public String endTime;
		public String projectName;
		public int projectId;
		public String venueInfo;
		public String activityAddr;
		public String ticketName;
		public int ticketId;
		public int productNum;
		public String imgStr;
	}
	
	/**
	 * Each entry pairs a paymentCode with a paymentName.
	 */
	public static class PaymentDto implements Serializable{
		public String paymentCode;
		public String paymentName;
	}
}
