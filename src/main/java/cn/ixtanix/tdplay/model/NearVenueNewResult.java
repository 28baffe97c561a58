/*
 * Holds an error string and a list of VenueDoc entries under data.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class NearVenueNewResult {

	public String error;
	public List<VenueDoc> data;
}
