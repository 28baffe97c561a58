/*
 * Holds one order with its server id, creation time, amount, quantity, status, the OrderProject
 * list p and payment fields.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class Order {
	public long ServerOrderID;
	public String CreateTime;
	public String CreateTimeTempJson; // 创建时间的毫秒数
	public double Amount;
	public int Quantity;
	public String OrderStatus;
	public List<OrderProject> p;
	public String serialNo;
	public boolean IsPay;
	public int jinPaiStatus;
	public String jinPaiStartTime;
	public float policyAmount;

	@Override
	public String toString() {
		// Prints only some fields; serialNo, CreateTimeTempJson, jinPaiStatus, jinPaiStartTime and
		// policyAmount are left out.
		return "Order [ServerOrderID=" + ServerOrderID + ", CreateTime=" + CreateTime + ", Amount=" + Amount + ", Quantity=" + Quantity + ", OrderStatus=" + OrderStatus + ", p=" + p
				+ ", IsPay=" + IsPay + "]";
	}

}
