/*
 * Response wrapper whose IsAttend data carries a success flag, a message and a string.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class CheckLike implements Serializable{
	public int errorCode;
	public String error;
	public IsAttend data;
	
	
	public static class IsAttend{
		public boolean success;
		public String message;
		public String data;
	}
}
