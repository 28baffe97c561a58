/*
 * String constants for push message extras and broadcast names.
 */
package cn.ixtanix.tdplay.utils;

/**
 * 常量类
 */
public class Constans {

	// 推送的广播常量
	public static final String PUSH_MSG_ID = "PUSH_MSG_ID";
	public static final String PUSH_MSG_TYPE = "PUSH_MSG_TYPE";
	public static final String PUSH_MSG_SUMMARY = "PUSH_MSG_SUMMARY";
	public static final String PUSH_MSG_MESSAGE = "PUSH_MSG_MESSAGE";

	/**
	 * These are broadcast action strings; sender and receiver must use the same constant for them
	 * to match.
	 */
	public static final String Map_broadcast = "cn.ixtanix.map.broadcast";
	public static final String REFRESH_USER_BROADCAST = "refresh_user_broadcast";

}
