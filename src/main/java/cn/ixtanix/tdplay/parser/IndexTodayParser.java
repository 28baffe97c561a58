/*
 * Maps the whole reply into IndexTodayModel, with no envelope step.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.IndexTodayModel;

/**
 * 今天的演出（today.json）：整个返回映射为 IndexTodayModel，data 为空列表也算成功。
 */
public class IndexTodayParser extends BaseJsonParser {
	public IndexTodayModel model;

	@Override
	public int parser(String json) {
		try {
			IndexTodayModel m = gson.fromJson(json, IndexTodayModel.class);
			// A missing data field fails, while an empty list passes. On failure, model keeps its
			// earlier value.
			if (m != null && m.data != null) {
				model = m;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
