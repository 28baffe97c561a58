/*
 * One price label; the region parser sets its color, level id, other price id and value.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

//价格标签
public class SeatPrice {
  public long priceLevelId;
  public String priceLevelName;
  public String priceColor;
  public float priceValue;
  public int sum;
  public long maitixPriceId;
  
  
}
