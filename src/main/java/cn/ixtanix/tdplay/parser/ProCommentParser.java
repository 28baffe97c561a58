/*
 * Maps the whole discussion-list reply into ProCommentResult, with no envelope step.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ProCommentResult;

/**
 * comm/commentlist.json：讨论列表；解析失败时保留上一次的结果。
 */
public class ProCommentParser extends BaseJsonParser {
	public ProCommentResult mProCommentResult;

	@Override
	public int parser(String json) {
		try {
			ProCommentResult r = gson.fromJson(json, ProCommentResult.class);
			// A null from Gson (empty input) and an exception both return 0 before the field is
			// touched.
			if (r == null) {
				return 0;
			}
			mProCommentResult = r;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
