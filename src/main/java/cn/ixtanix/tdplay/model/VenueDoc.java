/*
 * Venue record with an int id and title, address and location strings.
 */
package cn.ixtanix.tdplay.model;

public class VenueDoc {
	public int id;
	public String title;
	public String addr; 
	public String loc;
}
