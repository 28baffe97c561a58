/*
 * Holds a total and the OrderMai rows; total is stored apart from the list size.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class OrderMaiList {
	public int total;
	public List<OrderMai> userOrderInfos;
}
