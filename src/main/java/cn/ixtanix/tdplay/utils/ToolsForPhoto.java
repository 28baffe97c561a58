/*
 * Gives the web image picker the same temporary image path that PhotoUtil returns.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;

/**
 * 网页选图用的临时文件，与 PhotoUtil 同一路径。
 */
public class ToolsForPhoto {

	public static String getCacheFileName(Context context) {
		return PhotoUtil.getCacheFileName(context);
	}
}
