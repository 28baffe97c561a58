/*
 * Groups a VenueDoc with a Project list and a separate long count.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class VenueProject {

	public VenueDoc venue;
	public long count; //演出数量
	public List<Project> docs; //演出列表
}
