/*
 * Serializable wrapper; its data nests two lists and one Categorys_time.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class Categorys_All implements Serializable {

	public AllCategory data;
	
	public static class AllCategory implements Serializable {
		public List<Categorys_activity> OrderDoc;
		public List<MapCategoryItem> CategoryDoc;
		public Categorys_time TimeDoc;
	}
}
