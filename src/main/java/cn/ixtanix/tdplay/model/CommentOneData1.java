/*
 * Response wrapper whose data is a single ProComment.
 */
package cn.ixtanix.tdplay.model;

public class CommentOneData1 {
	public int errorCode;
	public String error;
	public ProComment data;

}
