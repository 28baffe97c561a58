/*
 * Bundles what the region screen uses: region info, price labels, the seat image, a view and price
 * entities.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import android.graphics.Bitmap;

import cn.ixtanix.tdplay.model.jinPaiEntity;
import cn.ixtanix.tdplay.view.RegionView;

import java.util.ArrayList;

//整场座位的大集合
public class RegionData {

  public RegionInfo ri;
  public ArrayList<SeatPrice> seatPriceList;

  public RegionView regionView;
  public Bitmap bitmap;
  public ArrayList<jinPaiEntity> listEntity;

}
