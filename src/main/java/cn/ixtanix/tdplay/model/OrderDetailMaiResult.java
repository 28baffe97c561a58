/*
 * Top-level holder pairing an integer error code with an OrderDetailMaiObj payload.
 */
package cn.ixtanix.tdplay.model;

public class OrderDetailMaiResult {
	public int errorCode;
	public OrderDetailMaiObj obj;
}
