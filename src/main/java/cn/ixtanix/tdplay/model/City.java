/*
 * City entry with a name, a string cityid and an int hot value.
 */
package cn.ixtanix.tdplay.model;

public class City {
	public String name;
	public String cityid;
	public int hot;

}
