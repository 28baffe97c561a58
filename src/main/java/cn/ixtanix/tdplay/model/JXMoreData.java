/*
 * Holds a response in which each MoreDatas entry pairs a category id, cateid, with its proj list
 * of FindDataNew.FindEntityNew items, so one call returns projects grouped by category.
 */
package cn.ixtanix.tdplay.model;

import java.io.Serializable;
import java.util.List;

public class JXMoreData implements Serializable {

	/**
	 * error : ""
	 * errorCode : 0
	 * data : [{"cateid":1,"proj":[]},{"cateid":2,"proj":[]},{"cateid":7,"proj":[]},{"cateid":12,"proj":[]},{"cateid":3,"proj":[]},{"cateid":17,"proj":[]},{"cateid":18,"proj":[]},{"cateid":21,"proj":[]},{"cateid":22,"proj":[]},{"cateid":13,"proj":[]},{"cateid":28,"proj":[]},{"cateid":24,"proj":[]},{"cateid":141,"proj":[]},{"cateid":19,"proj":[]},{"cateid":23,"proj":[]}]
	 */

	public String error;
	public int errorCode;
	public List<MoreDatas> data;
	
	public static class MoreDatas {
		/**
		 * cateid : 1
		 * proj : []
		 */

		public int cateid;
		/**
		 * May arrive empty, as in the sample where every proj is [].
		 */
		public List<FindDataNew.FindEntityNew> proj;
	}
}
