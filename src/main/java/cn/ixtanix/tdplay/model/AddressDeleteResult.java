/*
 * Adds one int field to the fields inherited from AfterLoginObject.
 */
package cn.ixtanix.tdplay.model;

public class AddressDeleteResult extends AfterLoginObject {
	public int s;
}
