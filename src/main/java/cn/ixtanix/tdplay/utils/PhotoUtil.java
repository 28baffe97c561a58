/*
 * Returns one fixed temporary image path in the app cache and creates its folder first, so each
 * new photo overwrites the last one.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;

import java.io.File;

/**
 * 拍照/裁剪头像用的临时文件，每次返回同一路径。
 */
public class PhotoUtil {

	public static String getCacheFileName(Context context) {
		File dir = new File(context.getCacheDir(), "photo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "damai_temp.jpg").getAbsolutePath();
	}
}
