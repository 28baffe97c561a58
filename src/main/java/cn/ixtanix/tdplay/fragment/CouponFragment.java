/*
 * Only two int constants live here; the class has no fragment behaviour.
 */
package cn.ixtanix.tdplay.fragment;

/**
 * CouponListAdapter 的优惠券状态：已使用、已过期（其余为有效）。
 */
public class CouponFragment {
	public static final int COUPON_MIDDLE = 1;
	public static final int COUPON_RIGHT = 2;
}
