/*
 * Lazily created shared helper that reports whether the device currently has a connected active
 * network.
 */
package cn.ixtanix.storylib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	private static NetUtil mInstance;

	public static NetUtil getInstance() {
		if (mInstance == null) {
			mInstance = new NetUtil();
		}
		return mInstance;
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing connectivity service and no active network count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
