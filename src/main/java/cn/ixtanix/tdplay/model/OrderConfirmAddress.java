/*
 * Holds one address entry, listed as adds in the order-confirm results, with PKID, Address,
 * Regoin, City, Province, UserName and Phone.
 */
package cn.ixtanix.tdplay.model;

public class OrderConfirmAddress {

	public long PKID;
	public String Address;
	public String Regoin;
	public String City;
	public String Province;
	public String UserName;
	public String Phone;

}
