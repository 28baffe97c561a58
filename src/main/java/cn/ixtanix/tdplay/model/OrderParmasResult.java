/*
 * Carries a payment channel id with its name, parameter string and description.
 */
package cn.ixtanix.tdplay.model;

public class OrderParmasResult extends AfterLoginObject{
	public int payId; // 为0时，为Epay订单；为1时，为AlipaySDK；为2时，为WXSDK
	public String payName;
	public String payParm;
	public String payDesc;
}
