/*
 * Adds an ETicket list, a BusinessType and an OrderId to AfterLoginObject's fields.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class ETicketResult extends AfterLoginObject {
	public List<ETicket> ET;
	public String BusinessType;
	public long OrderId;
	public Object TT;
}
