package cn.ixtanix.tdplay.net;

public class DMHttpResultEntity {
	/** HTTP 状态码 */
	public int resultCode;
	/** 返回内容 */
	public String date;
}
