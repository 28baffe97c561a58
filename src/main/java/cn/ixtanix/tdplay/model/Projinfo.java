/*
 * Detailed project record with price, time, venue, organiser, category, source, location, artist
 * and perform-id fields; ProjectContent holds one as projinfo.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class Projinfo {

	public String pricestr;	
	public String timestr;
	public String cityname;
	public int _id;
	public int realid;// 也是演出id？
	public int orgid; //1其他2电影3话剧4综艺5音乐6大麦
	public int likercount;
	/**
	 * score and commentcount are strings while likercount is an int, so numeric use of the first
	 * two needs parsing.
	 */
	public String score;//string
	public String venuename;  //场馆名称
	public String commentcount;
	public String orgname;
	public String categoryname;
	public String categoryid;
	public String sourcename;
	/**
	 * This is a String here while ProjectContent.sourceid is an int, so comparing the two needs a
	 * conversion on one side.
	 */
	public String sourceid;
	public String geo;
	public String orgavatar;
	public String title;
	public int state;// 0-下线，1-已预定。10-预定中，已上线
	public String summary;
	public String address;
	public List<String> artists;
	public String discountstr;
	public String regioncode;	
	public String pic;
	public int venueid;
	public int auditStatus;//0视频未审核  1视频审核通过  2视频审核失败
	public String publishtime;
	/**
	 * Perform ids are boxed Longs, so a list entry can be null.
	 */
	public List<Long> performs;
}
