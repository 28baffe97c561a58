/*
 * Maps a like or unlike reply into ProLikerResult.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ProLikerResult;

/**
 * 喜欢/取消喜欢项目（commodity/liker.json、unliker.json）：整个返回映射为 ProLikerResult。
 */
public class ProLikeParser extends BaseJsonParser {
	public ProLikerResult mProLikerResult;

	@Override
	public int parser(String json) {
		try {
			ProLikerResult r = gson.fromJson(json, ProLikerResult.class);
			// Only a non-null result replaces mProLikerResult, so after a failure callers still
			// see the last reply's values.
			if (r != null) {
				mProLikerResult = r;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
