/*
 * Pairs an order id with a payment parameter string; SimpleResult.obj holds one.
 */
package cn.ixtanix.tdplay.model;

public class PayParm {
	public String orderId;
	public String payParm;
}
