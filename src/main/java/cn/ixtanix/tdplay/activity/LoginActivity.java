/*
 * Signs the user in. The login button checks the two fields, posts them through DMHttpConnection
 * with a progress dialog showing, and mHandler reads the parsed reply from mLoginParser when the
 * request ends. A zero errorCode with data stores M and V, reloads user data and closes the page
 * with RESULT_OK; any other reply shows a message. A successful registration started from here
 * also closes this page with RESULT_OK.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.LoginModel;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;

import java.util.HashMap;

/**
 * 登录：账号和密码发给 user/login.json，成功后保存 M、V 和用户信息，返回 RESULT_OK。
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Request code for RegisterActivity, checked in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;

	private EditText edit_account;
	private EditText edit_password;
	private CommonParser<LoginModel> mLoginParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_login, LAYOUT_TYPE_HEADER);
		setTitle("登录");
		edit_account = (EditText) findViewById(R.id.edit_account);
		edit_password = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_find_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			invoke(this, RegisterActivity.class, REQUEST_REGISTER);
			break;
		case R.id.tv_find_password:
			invoke(this, FindPasswordActivity.class);
			break;
		default:
			// Other views fall through to the base class click handling.
			super.onClick(v);
		}
	}

	private void login() {
		// The account is trimmed; the password is sent exactly as typed.
		String account = edit_account.getText().toString().trim();
		String password = edit_password.getText().toString();
		if (StringUtils.isNullOrEmpty(account)) {
			toast("请输入账号");
		} else if (StringUtils.isNullOrEmpty(password)) {
			toast("请输入密码");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("passwd", password);
			// A new parser for each attempt. mHandler reads this field, so it must be the same
			// parser that is passed to the request below.
			mLoginParser = new CommonParser<LoginModel>(LoginModel.class);
			startProgressDialog();
			DMHttpConnection.getDataForPost(this, DamaiHttpTodayUtil.LOGIN, params, mLoginParser, mHandler);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed on every reply, success or not.
			stopProgressDialog();
			LoginModel model = mLoginParser.t;
			// A failed request or an unparsed body shows the generic toast.
			if (msg.what != DMHttpConnection.SUCCESS || model == null) {
				toast();
			} else if (model.errorCode == 0 && model.data != null) {
				// M and V are saved first, then LoginUser.getUserData is called.
				ShareperfenceUtil.saveLoginM(model.data.M, mContext);
				ShareperfenceUtil.saveLoginV(model.data.V);
				LoginUser.getUserData();
				toast("登录成功");
				setResult(RESULT_OK);
				finish();
			} else {
				toast(model.error);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功即已登录
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void dealHeaderClick(int type) {
		if (type == HEADER_LEFT) {
			finish();
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
	}
}
