/*
 * Maps an e-ticket reply to ETicketResult without checking errorCode; parserBase is used only to
 * extract data.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ETicketResult;

/**
 * mapi/Eticket.json：大麦电子票，信封的 data（没有 data 时为整个回复）解析为 mETicketResult。
 */
public class EticketListParser extends BaseJsonParser {
	public ETicketResult mETicketResult;

	@Override
	public int parser(String json) {
		mETicketResult = null;
		parserBase(json);
		try {
			// Falls back to the whole reply when data is absent or JSON null, so a reply without
			// an envelope also works.
			mETicketResult = gson.fromJson(mStringResult.data != null ? mStringResult.data : json, ETicketResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mETicketResult != null ? 1 : 0;
	}
}
