/*
 * Wraps an order-list reply in an OrderErrorCode. For any errorCode except -1 it keeps the
 * envelope's code and text, and adds the parsed OrderResult only when the code is 0 and data is
 * present.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.OrderErrorCode;
import cn.ixtanix.tdplay.model.OrderResult;

/**
 * mapi/PerOrder.json：大麦订单列表；信封放进 mOrderErrorCode，errorCode 为 0 时 data 解析为 mOrderResult。
 */
public class OrderResultParser extends BaseJsonParser {
	public OrderErrorCode mOrderErrorCode;

	@Override
	public int parser(String json) {
		mOrderErrorCode = null;
		parserBase(json);
		if (mStringResult.errorCode == -1) {
			return 0;
		}
		OrderErrorCode code = new OrderErrorCode();
		code.errorCode = mStringResult.errorCode;
		code.error = mStringResult.error;
		if (code.errorCode == 0 && mStringResult.data != null) {
			try {
				// A parse failure here still returns 1 with mOrderResult not filled, so callers
				// must check it even when errorCode is 0.
				code.mOrderResult = gson.fromJson(mStringResult.data, OrderResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mOrderErrorCode = code;
		return 1;
	}
}
