/*
 * Flat record of one project's sale and venue attributes, with several boolean flags and int ids
 * for city, venue, category and privilege type; Project refers to one.
 */
package cn.ixtanix.tdplay.model;

public class ProjectItem {
	public long i;
	public String n;
	public String t;
	public String p;	
	public String Seating;
	public boolean IsXuanZuo;
	public boolean IsOpenNotice;
	public boolean IsToBeAboutTo;
	public boolean IsBuyRightNow;
	public String CityName;
	public int CityId;
	public int VenId;
	public int s;
	public String VenName;
	public int PrivilegeType;
	public String PrivilegeDesc; 
	public int CategoryID;
}
