package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

/**
 * Same envelope as FindData. The sample pairs errorCode 40004 with error PAGE_ERROR.
 */
public class FindDataNew implements Serializable{
	/**
	 * errorCode: 40004, error: "PAGE_ERROR"
	 */
	
	public int errorCode;
	public String error;
	public List<FindEntityNew> data;
	
	/**
	 * Adds counters, sale and audit flags and organiser fields to the FindEntity shape. PKID
	 * appears in the sample but has no field here.
	 */
	public static class FindEntityNew implements Serializable{
	/**
	 * PKID: 24350
	 * id: 47672
	 * state: 10
	 * categoryid: 1
	 * sourceid: 1
	 * venueid: 3023
	 * cityid: 1
	 * address: "72579部队俱乐部(北四环中路27号)"
	 * geo: "116.38693899,39.97716100"
	 * title: "印尼样•时装秀"
	 * cityname: "北京"
	 * categoryname: "演出"
	 * sourcename: "互联网"
	 * pricestr: "0"
	 * starttime: 1477271400000
	 * timestr: "2016/10/24 周一 10:30"
	 * summary: ""
	 * venuename: "72579部队俱乐部"
	 * likercount: 11
	 * viewcount: 120
	 * saleOnlineAuth: 1
	 * auditStatus: 1
	 * orgname: "我是机构name：印尼时装秀"
	 */
	
	public long id;
	public int state;
	public int categoryid;
	public int sourceid;
	public int venueid;
	public int cityid;
	public String address;
	/**
	 * Two comma-separated numbers in one string, such as 116.38693899,39.97716100.
	 */
	public String geo;
	public String title;
	public String cityname;
	public String categoryname;
	public String sourcename;
	public String pricestr;
	public long starttime;
	public String timestr;
	public String pic;
	public String summary;
	public String venuename;
	public int likercount;
	public int viewcount;
	public int saleOnlineAuth;
	public int auditStatus;
	public String orgavatar;
	public String orgname;
	public int isTitle = 0;
	}
}
