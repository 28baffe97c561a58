/*
 * Maps a show-time reply into ProjectTimeResult.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ProjectTimeResult;

/**
 * commodity/timeshow.json：演出时间。
 */
public class ProjectTimeParser extends BaseJsonParser {
	/**
	 * Starts as an empty object and is replaced only by a non-null parse result, so this parser
	 * never leaves it null.
	 */
	public ProjectTimeResult mProjectTimeResult = new ProjectTimeResult();

	@Override
	public int parser(String json) {
		try {
			ProjectTimeResult r = gson.fromJson(json, ProjectTimeResult.class);
			if (r == null) {
				return 0;
			}
			mProjectTimeResult = r;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
