/*
 * Summary record for one listed project, with ids, display strings, a nested ProjectItem and a
 * list of Session entries; VenueProject.docs holds a list of these.
 */
package cn.ixtanix.tdplay.model;

import android.R;

import java.util.List;

public class Project {

	public int id;
	public String title;
	public String timestr;
	public String summary;
	public String pic;
	public int state;// 0-下线，1-已预定。10-预定中，已上线
	public int venueid;
	public int cityid;
	public ProjectItem p;
	/**
	 * Price and time are kept as display strings, not as numbers or dates.
	 */
	public String pricestr;
	public boolean IsAnswer;
	public int sourceid;
	public String sourcename;
	public String cityname;
	public String venuename;
	public List<Session> f;

}
