/*
 * Response shape: top-level error fields plus obj, whose isAvailable carries the state code.
 */
package cn.ixtanix.tdplay.model;

/**
 * GetProjectIsAvailable.do：obj.isAvailable 0 可购买/报名，1 不可用，2 活动结束。
 */
public class isAvailableResult {
	public String errorCode;
	public String err;
	public IsAvailable obj;

	public static class IsAvailable {
		public int isAvailable;
	}
}
