/*
 * Serializable address record with public fields for contact details, region names and ids, postal
 * code and a selected flag.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class Address  implements Serializable {
	/**
	 * The fixed id keeps stored instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = -3532856564012828414L;

	public long PKID;
	public String Address;

	public String UserName;

	public String Phone;
	public String Tele;
	public String Email;
	public String Card;
	public String Province;
	public String City;
	public String Region;
	public int PostalCode;
	public int ProvinceId;
	public int CityId;
	public int RegionId;
	public boolean Selected;
}
