/*
 * Maps the whole project-description reply into ProWebData.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ProWebData;

/**
 * p/projtext.json：项目介绍 HTML。
 */
public class ProjectDetailWebDescParser extends BaseJsonParser {
	public ProWebData mProWebData;

	@Override
	public int parser(String json) {
		try {
			// Overwritten on each call; an exception or empty input leaves it null and returns 0.
			mProWebData = gson.fromJson(json, ProWebData.class);
		} catch (Exception e) {
			e.printStackTrace();
			mProWebData = null;
		}
		return mProWebData != null ? 1 : 0;
	}
}
