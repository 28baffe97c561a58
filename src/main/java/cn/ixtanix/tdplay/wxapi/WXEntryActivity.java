/*
 * Checks only that WeChat is installed, shows a toast if it isn't, and finishes immediately.
 */
package cn.ixtanix.tdplay.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享入口：extras title、message、imageurl、producturl、fromWhere、way（0 好友，1 朋友圈）。
 */
public class WXEntryActivity extends Activity {
	/** 0 分享 */
	private static int wxType;

	/**
	 * Static, so the value is shared by every instance and kept across launches of the activity.
	 */
	public static void setWXType(int type) {
		wxType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAgent.createWxApi();
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
