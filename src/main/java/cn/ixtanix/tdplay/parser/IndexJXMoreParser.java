/*
 * Maps the whole reply into JXMoreData, with no envelope step.
 */
package cn.ixtanix.tdplay.parser;

import cn.ixtanix.tdplay.model.JXMoreData;

/**
 * 精选按分类追加的列表（projlstbycate.json）：整个返回映射为 JXMoreData。
 */
public class IndexJXMoreParser extends BaseJsonParser {
	public JXMoreData model;

	@Override
	public int parser(String json) {
		try {
			JXMoreData m = gson.fromJson(json, JXMoreData.class);
			// model is replaced only on success, so a failed parse keeps the previous data; Gson
			// yields null for empty input.
			if (m != null) {
				model = m;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
