/*
 * Serializable payment option held in OrderDetail.list, with an id, name, parameter, colour and
 * description.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class PayInfo implements Serializable {

    public int payId;
    public String payName;
    public String payParm;
    public String payColor;
    public String payDesc;
}
