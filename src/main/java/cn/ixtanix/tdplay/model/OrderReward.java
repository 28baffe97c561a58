/*
 * Serializable holder of a link, a project id and text; OrderDetail references one.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class OrderReward implements Serializable {

    public String url;
    public long projId;
    public String context;

}
