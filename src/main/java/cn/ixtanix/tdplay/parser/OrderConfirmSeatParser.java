/*
 * Reads the seat-selection order confirmation from the envelope's data. errorCode -1 fails, 0
 * needs a parsed result, and any other code returns 1 without one.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.OrderConfirmInChooseSeatResult;

/**
 * mapi/Order/BuySeatv1.json：选座购买的订单确认信息；errorCode 为 0 时 data 解析为 orderConfirmInChooseSeatResult。
 */
public class OrderConfirmSeatParser extends BaseJsonParser {
	public OrderConfirmInChooseSeatResult orderConfirmInChooseSeatResult;

	@Override
	public int parser(String json) {
		// Reset first, so a reply with a nonzero errorCode reports null rather than an older
		// confirmation.
		orderConfirmInChooseSeatResult = null;
		parserBase(json);
		if (mStringResult.errorCode == -1) {
			return 0;
		}
		if (mStringResult.errorCode == 0) {
			try {
				orderConfirmInChooseSeatResult = gson.fromJson(mStringResult.data, OrderConfirmInChooseSeatResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (orderConfirmInChooseSeatResult == null) {
				return 0;
			}
		}
		return 1;
	}
}
