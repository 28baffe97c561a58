/*
 * One row of an order list, held in OrderMaiList.userOrderInfos; its fields are a subset of
 * OrderDetailMai's.
 */
package cn.ixtanix.tdplay.model;

public class OrderMai {
	public String orderId;
	public String userCode;
	public String userName;
	public String mobile;
	public String createTime;
	public String ticketName;
	public float ticketPrice;
	
	public int count;
	
	public String projectName;
	/**
	 * Stored on its own, and nothing here derives it from ticketPrice and count.
	 */
	public float orderMoneySum;
	public int projectType;
	public int orderStatus;// 0未完成/待付款 1已完成/已支付 2错误状态 3已退款/已取消
	public String activiyImg;
	public String payWay;
	
}
