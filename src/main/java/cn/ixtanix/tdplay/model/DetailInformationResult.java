/*
 * Result with a string errorCode and err, plus both a raw data string and a DetailInformation obj.
 */
package cn.ixtanix.tdplay.model;

public class DetailInformationResult {
	public String errorCode;
	public String err;
	public String data;
	public DetailInformation obj;
}
