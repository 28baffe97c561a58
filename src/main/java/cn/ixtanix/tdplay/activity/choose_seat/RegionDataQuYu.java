/*
 * Gson model of the region block: prices, performance id, version, regions and image name.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import java.util.List;

public class RegionDataQuYu {
   public List<RegionDataSeatPrice> seatPriceList;
   public long maitixPfId;
   public int var;
   public List<RegionDataQuYuInfo> quyu;
   public String seatimg;
}
