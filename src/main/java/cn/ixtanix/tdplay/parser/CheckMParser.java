package cn.ixtanix.tdplay.parser;

/**
 * user/checkm.json：errorCode 0 表示 M 有效，1/2/3 为失效/过期。
 */
public class CheckMParser extends BaseJsonParser {

	@Override
	public int parser(String json) {
		parserBase(json);
		return mStringResult.errorCode != -1 ? 1 : 0;
	}
}
