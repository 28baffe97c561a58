/*
 * Checks whether an app is installed by package name; the lookup throws for an unknown package,
 * and that becomes false.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;

public class PackageInfoUtil {

	/** 是否安装了该包名的应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
