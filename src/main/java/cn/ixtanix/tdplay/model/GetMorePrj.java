/*
 * Holds a paged list response nested three levels deep: errorCode and error wrap Data1, whose
 * success flag and message wrap Data2, which holds the page index, the page count and the
 * FindDataNew.FindEntityNew items.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class GetMorePrj {

	/**
	 * errorCode : 0
	 * error :
	 */      
	public Data1 data;
	public int errorCode;
	public String error;

	public static class Data1 {
		/**
		 * success : true
		 * message :
		 */
		public Data2 data;
		public boolean success;
		public String message;
	}

	public static class Data2 {
		/**
		 * pindex : 0
		 * pagecount : 9
		 */
		public int pindex;
		public List<FindDataNew.FindEntityNew> data;
		public int pagecount;
	}
}
