/*
 * Runs the payment call on a worker thread and hands its result back to the UI thread, which sets
 * the activity result and closes the page.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：把 alipay_param 交给支付宝 SDK；resultStatus 9000 为已支付（结果 1000 给调用者），其余为未支付。
 */
public class AliPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String param = getIntent().getStringExtra("alipay_param");
		// Created on the main thread, so the posted payResult runs there, where Toast and finish
		// can be used.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs off the
				// main thread.
				final String result = new PayTask(AliPayActivity.this).pay(param);
				handler.post(new Runnable() {
					public void run() {
						payResult(result);
					}
				});
			}
		}.start();
	}

	private void payResult(String result) {
		if (result != null && result.contains("resultStatus={9000}")) {
			setResult(BaseActivity.FINISH_ACTIVITY);
		} else {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
