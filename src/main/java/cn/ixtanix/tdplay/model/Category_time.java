/*
 * Holder of an id with start and end time strings.
 */
package cn.ixtanix.tdplay.model;

public class Category_time {
	public String id;
	public String stime;
	public String etime;

}
