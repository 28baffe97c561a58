/*
 * Coupon response: a boolean and a Serializable container with a count and a list of Coupon
 * records.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券信息返回数据
 * 
 */
public class CouponData {

	public boolean os;
	public DiscountContainer discountContainer;
	
	public static class DiscountContainer implements Serializable {
		public int count;
		public List<Coupon> list;
	}
	
	public static class Coupon implements Serializable {
		public String consumptionTime;// 使用时间
		/**
		 * This is the only numeric identifier; couponNo and the other fields are strings.
		 */
		public long orderNo;
		/** 使用描述 */
		public String desc;
		/** 优惠价格 */
		public String couponsPrice;
		/** 名字 */
		public String couponName;
		/** 编号 */
		public String couponNo;
		/** 状态 */
		public String discountStatus;
		/** 有效使用期 */
		public String validityPeriodStartAndEnd;
	}
}
