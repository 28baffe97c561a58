/*
 * Holds one category with a String id, a name and its submodel list of Category_sub entries.
 */
package cn.ixtanix.tdplay.model;

import java.util.List;

public class MapCategoryItem {
	public String id;
	public String name;
	/**
	 * id : 0
	 * name : 全部
	 * submodel : []
	 */    

	public List<Category_sub> submodel;
}
