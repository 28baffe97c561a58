/*
 * Holds a single int flag, isNewNotification, carried as the obj of JiLuTimeResult.
 */
package cn.ixtanix.tdplay.model;

public class JiLuTime {

	/**
	 * isNewNotification : 0
	 */       

	public int isNewNotification;
}
