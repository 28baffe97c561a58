/*
 * Holds a response whose data field is a single int, beside errorCode and error.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;

public class HomePageDoAttention implements Serializable{

	/**
	 * errorCode : 0
	 * error : ""
	 * data : 36
	 */        
	public int errorCode;
	public String error;
	public int data;
}
