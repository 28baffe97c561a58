package cn.ixtanix.tdplay.model;

/**
 * One invoice content option, with parm paired to its hint text.
 */
public class BillItem {
	public String hint;//	string	发票内容
	public String parm;//?	string	参数
}
