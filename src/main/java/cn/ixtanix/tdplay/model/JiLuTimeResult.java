/*
 * Wraps a JiLuTime under obj beside an errorCode; there is no error string field.
 */
package cn.ixtanix.tdplay.model;

public class JiLuTimeResult {

	/**
	 * errorCode : 0
	 * obj : {"isNewNotification":0}
	 */    

	public int errorCode;
	public JiLuTime obj;

}
