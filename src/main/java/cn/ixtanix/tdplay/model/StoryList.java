/*
 * One story row with sender, type, text, time and three union fields, all strings; Record holds a
 * list of these.
 */
package cn.ixtanix.tdplay.model;

public class StoryList {
	public String storyId;
	public String sendUserid;
	public String type;
	public String context;
	public String time;
	public String comment;
	public String unionId;
	public String unionSource;
	public String unionType;
}
