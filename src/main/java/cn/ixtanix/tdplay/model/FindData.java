package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response envelope: errorCode and error report the outcome, and data holds the found entries,
 * possibly empty.
 */
public class FindData implements Serializable{
	/**
	 * errorCode : 0
	 */
	
	public int errorCode;
	public String error;

	public List<FindEntity> data;
	
	public static class FindEntity implements Serializable{
	/**
	 * id : 34193
	 * state : 40
	 * categoryid : 1
	 * sourceid : 1
	 * venueid : 365
	 * cityid : 1
	 * address :
	 * geo : 0.00000000,0.00000000
	 * title : 2016仲夏幸福派对
	 * cityname : 北京
	 * categoryname : 演唱会
	 * sourcename : 互联网 
	 * pricestr : 50-160
	 * starttime : 1467216000000
	 * timestr : 2016/06/30 周四 20:00
	 * summary :
	 * venuename : 多乐之门酒吧
	 */
	
	public long id;
	public int state;
	public int categoryid;
	public int sourceid;
	public int venueid;
	public int cityid;
	public String address;
	/**
	 * geo packs two comma-separated coordinates into one string, such as 0.00000000,0.00000000 in
	 * the sample.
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
	/**
	 * isTitle is not in the sample payload and stays 0 unless it is assigned after parsing.
	 */
	public int isTitle = 0;
	}
}
