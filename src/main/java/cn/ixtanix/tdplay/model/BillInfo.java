package cn.ixtanix.tdplay.model;

import java.util.List;

/**
 * Invoice title, default index pInvoice and the selectable content items.
 */
public class BillInfo {
	public String name;//	string	发票抬头
	public int pInvoice;//?	int	默认发票索引
	public List<BillItem> invoiceItem;//	Array	默认发票内容
}
