/*
 * Holds a list of friends beside errorCode and error; each Friend keeps gender, age, cityid and id
 * as strings, along with avatar and name.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class MyFriendEntity implements Serializable {

	/**
	 * errorCode : 0
	 * error : ""
	 */

	public int errorCode;
	public String error;
	public List<Friend> data;
	
	public static class Friend {
		/**
		 * gender : 1
		 * age : 21
		 * cityid :
		 */

		public String gender;
		public String avatar;
		public String name;
		public String age;
		public String cityid;
		public String id;
	}
}
