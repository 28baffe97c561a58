/*
 * Serializable pair of a numeric type and a string field.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class PushInfoData implements Serializable {

    public int type;
    public String s;
}
