/*
 * Top-level holder of a ProjectContent payload with error text and a string code.
 */
package cn.ixtanix.tdplay.model;

public class ProjectContentResult {
	public ProjectContent data;
	public String error;
	public String errorCode;

}
