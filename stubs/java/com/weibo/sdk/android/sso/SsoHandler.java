// Stand-in for the Sina Weibo SDK's single sign-on through the Weibo client: no client answers, so it reports a cancel.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	/** The Weibo client's answer, handed on by the activity's onActivityResult: nothing comes back here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
