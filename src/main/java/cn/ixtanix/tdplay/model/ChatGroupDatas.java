/*
 * Response whose Serializable data holds a pagecount and a list of entries with group, user and
 * activity ids, a title, an img, a number and a newCount.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class ChatGroupDatas implements Serializable{

	public int errorCode;
	public String error;
	public CheckGroupData data;
	
	
	public static class CheckGroupData implements Serializable{
		public int pagecount;
		public List<CheckGroupData_sub> datalist;
	}
	public static class CheckGroupData_sub implements Serializable{

		public int groupid;
		public int userid;
		public String title;
		public int activityid;
		public String img;
		public int number;
		public int newCount;
	}
}
