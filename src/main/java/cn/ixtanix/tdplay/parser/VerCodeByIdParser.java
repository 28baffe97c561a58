/*
 * Parses a privilege-code check from the envelope's data into ProjectVercode.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ProjectVercode;

/**
 * mapi/proj/VPrivilege.json：特权码校验；data 解析为 code（state、message）。
 */
public class VerCodeByIdParser extends BaseJsonParser {
	public ProjectVercode code;

	@Override
	public int parser(String json) {
		code = null;
		parserBase(json);
		if (mStringResult.errorCode == -1) {
			return 0;
		}
		try {
			code = gson.fromJson(mStringResult.data, ProjectVercode.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 1 for any errorCode except -1, even when code is null because data was missing
		// or unparsable.
		return 1;
	}
}
