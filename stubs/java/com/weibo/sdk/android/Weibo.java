// Stand-in for the Sina Weibo SDK's web sign-in: the sign-in service can't be had, so authorize reports an error.
package com.weibo.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Weibo {

	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/** The error comes later on the main thread, as the sign-in dialog's would. */
	public void authorize(Activity activity, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new WeiboDialogError("Weibo sign-in is not available"));
			}
		});
	}
}
