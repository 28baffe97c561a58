// Stand-in for the WeChat SDK's API factory: hands out an API for a WeChat that is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}

			/** Nothing reaches WeChat: no share, no sign-in, no payment. */
			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
