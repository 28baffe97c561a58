/*
 * Finishes as soon as it is created; context is a public static shared by all instances.
 */
package cn.ixtanix.tdplay.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 微信支付结果入口；context 为发起支付的下单页面。
 */
public class WXPayEntryActivity extends Activity {
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
