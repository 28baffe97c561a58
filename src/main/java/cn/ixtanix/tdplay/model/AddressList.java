/*
 * Adds an Address list, an IsAddr flag and a Message to AfterLoginObject's fields.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class AddressList extends AfterLoginObject {
	public List<Address> ad;
	public boolean IsAddr;
	public String Message;
}
