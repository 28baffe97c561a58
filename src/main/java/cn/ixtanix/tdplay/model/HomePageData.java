/*
 * Holds a profile response in which errorCode and error sit beside a nested HomePageTitle. That
 * object carries gender, age and the follow and fan counts as ints, and id, avatar, name, cityname
 * and signature as strings.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class HomePageData implements Serializable{

	/**
	 * errorCode : 0
	 * error : 
	 */      

	public int errorCode;
	public String error;
	public HomePageTitle data;
	public static class HomePageTitle implements Serializable {
		/**
		 * gender : 1
		 * age : 18
		 * cityname : 天津
		 * signature : 33
		 * followcount : 0
		 * fanscount : 1
		 */

		public int gender;
		public String avatar;
		public String name;
		public int age;
		public String cityname;
		public String signature;
		public String id;
		public int followcount;
		public int fanscount;
	}
}
