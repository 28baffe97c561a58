/*
 * Sends a WeChat pay request whose prepayId is the PayParm extra, shows a toast if sendReq returns
 * false, and finishes at once either way.
 */
package cn.ixtanix.tdplay.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付：PayParm 作为预支付单交给微信；结果由 WXPayEntryActivity 接收。
 */
public class DamaiWXPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayReq req = new PayReq();
		req.prepayId = getIntent().getStringExtra("PayParm");
		if (!WXAgent.createWxApi().sendReq(req)) {
			Toast.makeText(this, "微信支付未完成", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
