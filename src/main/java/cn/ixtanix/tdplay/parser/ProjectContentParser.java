/*
 * Maps a project-detail reply into ProjectContentResult and also splits its envelope into
 * mStringResult.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.ProjectContentResult;

/**
 * proj.json：项目详情；mStringResult 同时保存信封（error 等）。
 */
public class ProjectContentParser extends BaseJsonParser {
	public ProjectContentResult mProjectContentResult;

	@Override
	public int parser(String json) {
		try {
			ProjectContentResult r = gson.fromJson(json, ProjectContentResult.class);
			if (r == null) {
				return 0;
			}
			// Runs only after the body has mapped, so on failure mStringResult keeps whatever the
			// previous call left.
			parserBase(json);
			mProjectContentResult = r;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
