/*
 * Carries an order list with a server time string and inherits AfterLoginObject's fields.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class OrderResult extends AfterLoginObject {

	public int c;
	public String serverDateTime;
	public List<Order> l;// 是一个list
}
