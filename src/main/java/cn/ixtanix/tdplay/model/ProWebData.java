/*
 * Holds a string data value with error text and a string-typed code.
 */
package cn.ixtanix.tdplay.model;

public class ProWebData {
	public String data;
	public String error;
	public String errorCode;
}
