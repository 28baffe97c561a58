/*
 * Reads weather info into StringResult.Weather from either an enveloped reply or a bare one.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.StringResult;

/**
 * 天气：整段 JSON 或信封中的 data 均可。
 */
public class StringParser extends BaseJsonParser {
	public StringResult.Weather info;

	@Override
	public int parser(String json) {
		info = null;
		try {
			parserBase(json);
			String body = mStringResult.data != null ? mStringResult.data : json;
			info = gson.fromJson(body, StringResult.Weather.class);
			// If the data text mapped but has no retData, the whole reply is mapped again in case
			// the fields sit at the top level. The reference check limits that retry to replies
			// that had data.
			if (info != null && info.retData == null && body != json) {
				info = gson.fromJson(json, StringResult.Weather.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info != null ? 1 : 0;
	}
}
