/*
 * Top-level holder of a ProjectTime payload with error text and a string code.
 */
package cn.ixtanix.tdplay.model;

public class ProjectTimeResult {
	public ProjectTime data;
	public String error;
	public String errorCode;
}
