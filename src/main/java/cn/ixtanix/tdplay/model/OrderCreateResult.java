/*
 * Adds the created order's id and the PayParm string to the fields inherited from
 * AfterLoginObject.
 */
package cn.ixtanix.tdplay.model;

public class OrderCreateResult extends AfterLoginObject {
    
	public long orderid;
	/**
	 * 下订单支付用到的token
	 */
	public String PayParm;
}
