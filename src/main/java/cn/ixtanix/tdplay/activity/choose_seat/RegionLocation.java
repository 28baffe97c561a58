/*
 * One outline point of a region, parsed from an x,y pair.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

public class RegionLocation {

     public  float x;
      public  float y;
}
