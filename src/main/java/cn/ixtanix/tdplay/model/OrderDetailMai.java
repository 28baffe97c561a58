/*
 * Flat order record with buyer, ticket, price and performance fields. OrderDetailMaiObj holds one
 * as orderList, next to the ordersExpiredTime value that the ticketCode display rule refers to.
 */
package cn.ixtanix.tdplay.model;

public class OrderDetailMai {
	public String userCode;
	public String orderId;
	public String userName;
	public String mobile;
	public String createTime;
	public String projectId;
	public String projectName;
	public String activityAddr;
	/**
	 * Start and end times are kept as strings, so comparing them needs parsing first.
	 */
	public String performStartTime;
	public String performEndTime;
	public int count;
	public int orderStatus;
	public int projectType;
	public String ticketName;
	public float ticketPrice;
	public int ticketCode;/*
							 * 观影密码（取票码） 只有在已完成的订单下，观影时间结束后才为非空 则"观影密码"显示观影密码
							 * 如果"%ticketCode%"的值与 "%ordersExpiredTime%"的值都为空串则"观影密码"显示"未放映"。
							 * 否则"观影密码"与"观影时间"一同不显示
							 */
	public String payWay;
	/**
	 * OrderDetailMaiObj also has its own payStatus, and nothing here keeps the two equal.
	 */
	public int payStatus;
	public String venueInfo;
	public float orderMoneySum;// 订单总金额
	public String activiyImg;// 活动封面
}
