/*
 * Maps the whole reply into SimpleResult. Each call replaces mSimpleResult, and an exception or
 * empty input leaves it null and returns 0.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.SimpleResult;

public class SimapleParser extends BaseJsonParser {
	public SimpleResult mSimpleResult;

	@Override
	public int parser(String json) {
		try {
			mSimpleResult = gson.fromJson(json, SimpleResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			mSimpleResult = null;
		}
		return mSimpleResult != null ? 1 : 0;
	}
}
