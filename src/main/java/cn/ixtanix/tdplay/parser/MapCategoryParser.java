/*
 * Parses the two-level category tree from the whole reply and normalizes it before publishing it.
 */
package cn.ixtanix.tdplay.parser;

import java.util.ArrayList;

import cn.ixtanix.tdplay.model.MapCategoryItem;
import cn.ixtanix.tdplay.model.MapCategoryResult;

/**
 * 两级分类（category.json）：有 data 时才设置结果，空的 submodel 换成空列表。
 */
public class MapCategoryParser extends BaseJsonParser {
	public MapCategoryResult mMapCategoryResult;

	@Override
	public int parser(String json) {
		try {
			MapCategoryResult r = gson.fromJson(json, MapCategoryResult.class);
			if (r != null && r.data != null) {
				// Filling in null submodel lists lets callers walk the second level without null
				// checks. A null entry in data throws here, and the catch turns it into a failed
				// parse.
				for (MapCategoryItem item : r.data) {
					if (item.submodel == null) {
						item.submodel = new ArrayList<>();
					}
				}
				// Assigned only after normalization, so the field never holds a half-fixed tree.
				mMapCategoryResult = r;
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
