/*
 * Top-level holder of a XinQuResult payload with error text and an integer code.
 */
package cn.ixtanix.tdplay.model;

public class ProjectXinQuResult {
	public XinQuResult data;
	public String error;
	public int errorCode;

}
