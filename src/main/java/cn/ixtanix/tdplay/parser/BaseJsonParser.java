/*
 * Base for the response parsers. parserBase splits an {errorCode, error, data} envelope into
 * mStringResult, and subclasses then map the data text with the shared Gson instance and return 1
 * or 0 from parser.
 */
package cn.ixtanix.tdplay.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.ixtanix.tdplay.model.StringResult;

/**
 * 所有解析器的基类：parser 返回 1 表示解析成功。
 */
public abstract class BaseJsonParser {
	protected Gson gson = new Gson();
	public StringResult mStringResult = new StringResult();

	public abstract int parser(String json);

	/**
	 * 读取信封 {errorCode, error, data}，data 保留为原始 JSON 文本。
	 */
	public void parserBase(String json) {
		// A fresh result on each call, so fields never carry over from an earlier response;
		// malformed JSON is only logged, and the fields keep StringResult's defaults.
		mStringResult = new StringResult();
		try {
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			JsonElement e = obj.get("errorCode");
			if (e != null && !e.isJsonNull()) {
				// A non-numeric errorCode throws here, so error and data are then never read.
				mStringResult.errorCode = e.getAsInt();
			}
			mStringResult.error = text(obj.get("error"));
			mStringResult.data = text(obj.get("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String text(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		// Primitives give their raw text, so a quoted string loses its quotes. Objects and arrays
		// are re-serialized so that Gson can parse them again.
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
