/*
 * Hands callers a newly constructed Gson instance on each call, with no shared state.
 */
package cn.ixtanix.storylib.util;

import com.google.gson.Gson;

public class GsonUtil {

	/**
	 * 返回新的Gson实例
	 */
	public final static Gson gson() {
		return new Gson();
	}

}
