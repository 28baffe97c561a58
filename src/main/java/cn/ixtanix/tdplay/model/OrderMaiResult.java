/*
 * Top-level holder of an error code, error text and an OrderMaiList1 payload.
 */
package cn.ixtanix.tdplay.model;

public class OrderMaiResult {
	public int errorCode;
	public String err;
	public OrderMaiList1 obj;
}
