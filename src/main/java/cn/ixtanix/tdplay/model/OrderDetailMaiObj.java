/*
 * Wraps one OrderDetailMai with a system time string, a pay status and a numeric expiry time.
 */
package cn.ixtanix.tdplay.model;

public class OrderDetailMaiObj {
	public OrderDetailMai orderList;
	public String systemTime;
	public int payStatus;
	public long ordersExpiredTime;
}
