/*
 * Order list holder extending AfterLoginObject, with a server time string.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class OrderList extends AfterLoginObject
{

	public int c;
	public List<Order> l;
	public String serverDateTime;

	@Override
	public String toString() {
		// Prints the inherited us, usercode, os and error fields, but leaves out serverDateTime.
		return "OrderList [c=" + c + ", l=" + l + ", us=" + us + ", usercode=" + usercode 
				+ ", os=" + os + ", error=" + error + "]";
	}

	
}
