/*
 * Serializable time and text pair; OrderDetail keeps a list of these.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

//物流跟踪信息

public class TrackInfo implements Serializable{

	public String Time;
    public String Info;

	
}
