/*
 * Maps the whole comment-list reply into CommentOneData1. Each call overwrites mProCommentResult,
 * so a failed parse leaves it null rather than holding the previous list.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.CommentOneData1;

/**
 * comm/mycomment.json、commentothers.json：我的 / TA的评论列表。
 */
public class MyCommentResult1 extends BaseJsonParser {
	public CommentOneData1 mProCommentResult;

	@Override
	public int parser(String json) {
		try {
			mProCommentResult = gson.fromJson(json, CommentOneData1.class);
		} catch (Exception e) {
			e.printStackTrace();
			mProCommentResult = null;
		}
		return mProCommentResult != null ? 1 : 0;
	}
}
