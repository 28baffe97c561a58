/*
 * Holds a category list under data beside a string field named errsor.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class MapCategoryResult {

	public String errsor;
	public List<MapCategoryItem> data;
}
