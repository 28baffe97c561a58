/*
 * Top-level holder of a VenueProject payload with error text.
 */
package cn.ixtanix.tdplay.model;

public class VenueProjectResult {
	public VenueProject data;
	public String error;
}
