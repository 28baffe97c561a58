/*
 * Reads an order-creation result from the envelope's data. Only errorCode -1 is treated as
 * failure.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.OrderCreateResult;

/**
 * mapi/NOdCfmByBuyNow.json、NOdCfmByOLSeat.json：下单结果；errorCode 0 和 2 都读 orderCreateResult。
 */
public class CreateOrderParser extends BaseJsonParser {
	public OrderCreateResult orderCreateResult;

	@Override
	public int parser(String json) {
		orderCreateResult = null;
		parserBase(json);
		if (mStringResult.errorCode == -1) {
			return 0;
		}
		try {
			orderCreateResult = gson.fromJson(mStringResult.data, OrderCreateResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing or unparsable data field still yields a blank result that carries the
		// envelope's error text, so any code other than -1 returns 1 with orderCreateResult
		// non-null.
		if (orderCreateResult == null) {
			orderCreateResult = new OrderCreateResult();
			orderCreateResult.error = mStringResult.error;
		}
		return 1;
	}
}
