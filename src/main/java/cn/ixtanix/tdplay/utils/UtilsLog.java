/*
 * Thin wrappers over android.util.Log with a fixed tag for the short forms.
 */
package cn.ixtanix.tdplay.utils;

import android.util.Log;

public class UtilsLog {
	private static final String TAG = "tdplay";

	public static void i(String tag, String msg) {
		// Concatenating with an empty string turns a null message into the text null.
		Log.i(tag, "" + msg);
	}

	public static void d(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, "" + e, e);
	}
}
