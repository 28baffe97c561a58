package cn.ixtanix.tdplay.model;

import java.util.List;

public class HomePageActivityData {

	/**
	 * errorCode : 0
	 * error : 
	 */     
	public int errorCode;
	public String error;
	public List<HomePageList> data;
	/**
	 * daycount is an int even though the sample shows it empty.
	 */
	public static class HomePageList {
		/**
		 * id : 15687
		 * name : 36423929
		 * avatar : minichat/41567
		 * addr :
		 * daycount :
		 * timestr : 2015/11/25 周三 17:00
		 * pricestr : 777
		 */

		public String id;
		public String name;
		public String avatar;
		public String addr;
		public int daycount;
		public String timestr;
		public String pricestr;
	}
}
