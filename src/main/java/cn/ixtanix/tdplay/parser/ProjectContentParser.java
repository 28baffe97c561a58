package cn.ixtanix.tdplay.parser;

import android.view.View;

import cn.ixtanix.tdplay.model.ProjectContentResult;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * proj.json：项目详情；mStringResult 同时保存信封（error 等）。
 * AttentionData 带有 SlideView 字段，视图字段不参与解析。
 */
public class ProjectContentParser extends BaseJsonParser {
	private static final Gson VIEWLESS = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return View.class.isAssignableFrom(f.getDeclaredClass());
		}

		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();
	public ProjectContentResult mProjectContentResult;

	@Override
	public int parser(String json) {
		try {
			ProjectContentResult r = VIEWLESS.fromJson(json, ProjectContentResult.class);
			if (r == null) {
				return 0;
			}
			parserBase(json);
			mProjectContentResult = r;
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
