/*
 * Starts the UnionPay plugin with the order's payment parameter and turns its reply into this
 * activity's result for the caller. If the plugin is not installed, the screen closes at once with
 * no result set.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付：把 uninpay_param 交给银联支付控件；控件返回 pay_result=success 为已支付（结果 1000 给调用者）。
 */
public class UnionPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String param = getIntent().getStringExtra("uninpay_param");
		if (UPPayAssistEx.startPay(this, null, null, param, "00") == UPPayAssistEx.PLUGIN_NOT_FOUND) {
			Toast.makeText(this, "未安装银联支付控件，支付未完成", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, or any pay_result other than success (compared case-insensitively),
		// leaves the result unset.
		if (data != null && "success".equalsIgnoreCase(data.getStringExtra("pay_result"))) {
			setResult(BaseActivity.FINISH_ACTIVITY);
		}
		// Finishes in every case, so the caller's onActivityResult always runs.
		finish();
	}
}
