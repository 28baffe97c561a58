/*
 * Adds an int field and an error message to AfterLoginObject's fields.
 */
package cn.ixtanix.tdplay.model;

public class AddressSaveResult extends AfterLoginObject {
	public int s;
	public String err;// 错误信息提示
}
