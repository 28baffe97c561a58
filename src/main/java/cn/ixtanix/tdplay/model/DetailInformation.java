/*
 * Holds a single projectDesc string.
 */
package cn.ixtanix.tdplay.model;

public class DetailInformation {
	public String projectDesc;
}
