package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 网页支付（type：damai_wallet 钱包、zhufubao_wappay 支付宝网页、china_bank 银行卡）：在 WebView 里打开 wappay_url；返回即未支付。
 */
public class WapPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("wappay_url"));
	}
}
