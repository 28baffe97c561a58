/*
 * Holds a start time and an end time, both as strings.
 */
package cn.ixtanix.tdplay.model;

public class ProjectTime {
	public String stime;
	public String etime;

}
