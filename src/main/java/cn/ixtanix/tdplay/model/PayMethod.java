/*
 * Serializable payment option with an id, name, colour and description, but no parameter string.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class PayMethod implements Serializable {
    public int payId;
    public String payName;
    public String payColor;
    public String payDesc;

}
