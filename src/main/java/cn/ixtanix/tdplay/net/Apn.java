/*
 * Exposes the app's version name from BuildConfig as a static field.
 */
package cn.ixtanix.tdplay.net;

import cn.ixtanix.tdplay.BuildConfig;

public class Apn {
	public static String version = BuildConfig.VERSION_NAME;
}
