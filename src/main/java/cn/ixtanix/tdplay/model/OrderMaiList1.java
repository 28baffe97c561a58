/*
 * Wraps an OrderMaiList with a system time string and a numeric expiry time.
 */
package cn.ixtanix.tdplay.model;

public class OrderMaiList1 {
	public OrderMaiList orderList;
	public String systemTime;
	public long ordersExpiredTime;
}
