/*
 * Maps the whole order-list reply into OrderMaiResult, without reading an envelope.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.OrderMaiResult;

/**
 * client/OrderList_show.do：今天玩什么订单列表，整个回复映射为 mOrderMaiResult。
 */
public class OrderMaiParser extends BaseJsonParser {
	public OrderMaiResult mOrderMaiResult;

	@Override
	public int parser(String json) {
		// Cleared first, so after an exception or empty input the field is null and the call
		// returns 0.
		mOrderMaiResult = null;
		try {
			mOrderMaiResult = gson.fromJson(json, OrderMaiResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mOrderMaiResult != null ? 1 : 0;
	}
}
