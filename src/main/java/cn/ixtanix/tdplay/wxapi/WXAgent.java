/*
 * Each call builds a fresh WeChat API object for the application context; nothing is cached.
 */
package cn.ixtanix.tdplay.wxapi;

import cn.ixtanix.tdplay.MyApplication;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信 API 的创建入口。
 */
public class WXAgent {

	public static IWXAPI createWxApi() {
		return WXAPIFactory.createWXAPI(MyApplication.instance, "YOUR_WECHAT_APP_ID");
	}
}
