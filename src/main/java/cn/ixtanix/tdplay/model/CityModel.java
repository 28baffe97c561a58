package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response listing CityData groups, each with a string one and a City list.
 */
public class CityModel implements Serializable{
	public int errorCode;
	public String error;
	public List<CityData> data;
	
	
	public static class CityData {
		public String one;
		public List<City> citylist;
	}
}
