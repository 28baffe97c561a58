/*
 * Only errorCode -1 counts as failure; nothing beyond the envelope is read.
 */
package cn.ixtanix.tdplay.parser;

/**
 * oplog.json：操作日志上传，errorCode 0 成功，1 需刷新登录。
 */
public class OPLogParser extends BaseJsonParser {

	@Override
	public int parser(String json) {
		parserBase(json);
		return mStringResult.errorCode != -1 ? 1 : 0;
	}
}
