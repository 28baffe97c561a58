/*
 * Top-level holder of a ProComment payload with error text and a string-typed error code.
 */
package cn.ixtanix.tdplay.model;

public class ProCommentResult {
	public ProComment data;
	public String error;
	public String errorCode;
	public String us;
}
