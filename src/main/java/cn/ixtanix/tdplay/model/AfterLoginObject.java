package cn.ixtanix.tdplay.model;

/**
 * Base for results that need login; subclasses add their own payload.
 */
public class AfterLoginObject {
	public boolean os;	// 操作是否成功
	public int us;		// 未登录错误
	public long usercode;// USERCODE
	public String error;// 错误信息
}
