/*
 * Serializable price entry; Session keeps a list of these and restores them with this class's
 * loader.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class Price implements Serializable {

    public double p;
    public long i;
    public String n;
    public int buyNowSum;
    public int s;//1，未开始0，售空2
    public boolean t;
}
