/*
 * Builds the buy-now order confirmation from the envelope's data.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.OrderConfirmResult;

/**
 * mapi/Order/BuyNowV1.json：立即购买的订单确认信息；errorCode 为 0 时 data 解析为 ocr。
 */
public class OrderConfirmBuyNowParser extends BaseJsonParser {
	public OrderConfirmResult ocr;

	@Override
	public int parser(String json) {
		ocr = null;
		parserBase(json);
		if (mStringResult.errorCode == -1) {
			return 0;
		}
		// Only errorCode 0 reads data and requires a result. Other codes except -1 return 1 with
		// ocr null, leaving the error text in mStringResult.
		if (mStringResult.errorCode == 0) {
			try {
				ocr = gson.fromJson(mStringResult.data, OrderConfirmResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ocr == null) {
				return 0;
			}
		}
		return 1;
	}
}
