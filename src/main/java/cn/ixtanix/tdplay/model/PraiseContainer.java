/*
 * Pairs a story id with a praise total held as a string; Record lists these.
 */
package cn.ixtanix.tdplay.model;

public class PraiseContainer {
	public String storyId;
	public String praiseSum;
}
