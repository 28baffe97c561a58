/*
 * Holds a response of day groups, each TodayData pairing an int date with its list of
 * TodayShowData entries; no errorCode field is declared here.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class IndexTodayModel implements Serializable {

	/**
	 * error : ""
	 * data : []
	 */
	
	public String error;

	public List<TodayData> data;
	
	public static class TodayData implements Serializable{
		public int date;
		public List<TodayShowData> list;
	}

	public static class TodayShowData implements Serializable{
		public int id;
		public int state;
		public int categoryid;
		public int sourceid;
		public int venueid;
		public int cityid;
		public String title;
		public String cityname;
		public String categoryname;
		public String sourcename;
		public String pricestr;
		public int timedata;
		public String timestr;
		public String pic;
		public String summary;
		public String venuename;
		/**
		 * isTitle and showmore start at 0, and nothing in this class changes them.
		 */
		public int isTitle = 0;
		public int showmore = 0;
	}
}
