/*
 * Holder of a boolean and an error string.
 */
package cn.ixtanix.tdplay.model;

public class FaqInfoData {
	public boolean os;
	public String error;
}
