/*
 * Shows the app name followed by " V" and Apn.version under a header, and closes when the header
 * reports click type 4.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.net.Apn;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_about, LAYOUT_TYPE_HEADER);
		setTitle("关于");
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V" + Apn.version);
	}

	@Override
	public void dealHeaderClick(int type) {
		if (type == 4) {
			finish();
		}
	}

	/**
	 * Nothing needs to happen when the progress dialog is dismissed.
	 */
	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}
}
