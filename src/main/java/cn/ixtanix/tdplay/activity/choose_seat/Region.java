/*
 * Holds one seating region: its display color, id, name, state, outline points and the price level
 * ids it offers.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.ArrayList;

public class Region {
	  public String color ;
	  public long id;
	  public String name;
	  public int state;
	  public  ArrayList<RegionLocation> regionLocationList;
	  public boolean flag=false;
	  public ArrayList<Float> priceLevelIdList=new  ArrayList<Float>();
	  /**
	   * 这些区域使用哪个图片
	   */
	  public String imaggeurl;

}
