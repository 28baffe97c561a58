/*
 * Parses the data of an arrival-registration reply into AfterLoginObject.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.AfterLoginObject;

/**
 * mapi/Order/OutOfRegister.json：到货登记；data 解析为 addCollectionResult（os、error）。
 */
public class GoodRegesiterParser extends BaseJsonParser {
	public AfterLoginObject addCollectionResult;

	@Override
	public int parser(String json) {
		addCollectionResult = null;
		parserBase(json);
		if (mStringResult.errorCode == -1) {
			return 0;
		}
		try {
			addCollectionResult = gson.fromJson(mStringResult.data, AfterLoginObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only errorCode 0 requires a result. Any other code except -1 returns 1 even when
		// addCollectionResult stayed null, so callers must check it.
		if (mStringResult.errorCode == 0 && addCollectionResult == null) {
			return 0;
		}
		return 1;
	}
}
