/*
 * Serializable seat entry with number, price and area, all strings; OrderDetail keeps a list of
 * these.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class SeatItem implements Serializable {
    public String seatNo;
    public String seatPrice;
    public String area;
}
