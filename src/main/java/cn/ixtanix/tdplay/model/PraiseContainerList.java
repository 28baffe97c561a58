/*
 * Has the same two string fields as PraiseContainer; Record keeps these in a separate list.
 */
package cn.ixtanix.tdplay.model;

public class PraiseContainerList {
	public String storyId;
	public String praiseSum;
}
