/*
 * Response tree: errorCode and err sit beside obj, whose performs list holds Performs entries,
 * each with its own Tickets list. Every level is Serializable, so the whole tree serializes
 * together; Tickets has a performId field of its own.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class BuyTicketData implements Serializable{
	public int errorCode;
	public String err;
	public BuyTicketInfo obj;
	
	public static class BuyTicketInfo implements Serializable{
		public List<Performs> performs;
	}
	
	public static class Performs implements Serializable{
		public int performId;
		public int projectId;
		public String startTime;
		public String endTime;
		public int status;
		public int isAvailable;
		public int needSigninfo;
		public int auditSigninfo;
		public int signStatus;
		public List<Tickets> tickets;
	}
	
	public static class Tickets implements Serializable{
		public int ticketId;
		public String ticketName;
		/**
		 * Price is a double here, unlike the String amount in BuyTicketSureData.
		 */
		public double price;
		public int status;
		public int saleTimeIsDefault;
		public int ticketType;
		public int ticketCount;
		public int currentInventory;
		public int activityId;
		public int userId;
		public int onceBuyCount;
		public int ticketCompositCount;
		public int performId;
	}
}
