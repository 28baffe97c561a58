/*
 * Edits either the nickname (edit type 1) or the signature (edit type 5) of the user passed in,
 * sends both values to the user edit endpoint, and returns the changed one to the caller as an
 * activity result. The header confirm action calls postEditInfo, the HTTP callback feeds
 * handleEditInfo, and login-expired answers lead through a login screen back into postEditInfo.
 * nick and sig are kept as fields so the result holds exactly the values that were sent.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.UserEdit;
import cn.ixtanix.tdplay.model.UserInfo;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.CommonUtils;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;

import java.util.HashMap;

public class ModifyInfoActivity extends BaseActivity {

	String nick;
	String sig;
	private int mEditType;
	private CommonParser<UserEdit> mEditParser;
	
	private EditText mNameEdit;
	private EditText mSignEdit;
	private UserInfo.User mUser;
	/**
	 * Limit used for the remaining-character counter; it is only displayed here, not enforced.
	 */
	private int mMaxLen = 30;
	private TextView tv_counts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_modify_info, LAYOUT_TYPE_HEADER);
		setTitle("签名", 1, "确定");
		initExtra();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 comes from onRefreshLogin and LOGIN_REQUEST from the login path. After a successful
		// login the edit is submitted again.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 10:
			case LOGIN_REQUEST:
				postEditInfo();
				break;
			default:
				break;
			}
		}
	}

	private void initExtra() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Extras must be present; getInt gives 0 when user_edit_type is missing, which shows
		// neither edit field.
		mEditType = bundle.getInt("user_edit_type");
		mUser = (UserInfo.User) bundle.getSerializable("user");
	}

	private void initView() {
		mEditParser = new CommonParser<UserEdit>(UserEdit.class);
		tv_counts=(TextView)findViewById(R.id.tv_counts);
		mNameEdit = (EditText) findViewById(R.id.edit_name);
		mSignEdit = (EditText) findViewById(R.id.edit_sing);
		if(mEditType == 1){
			mNameEdit.setVisibility(View.VISIBLE);
		}else if(mEditType == 5){
			if(mUser != null && !StringUtils.isNullOrEmpty(mUser.signature)){
				mSignEdit.setText(mUser.signature);
				// Example: a signature counted as 12 leaves 30 - 12 = 18 shown in the counter.
				int length=mMaxLen - CommonUtils.getWordCount(mUser.signature);
				tv_counts.setText(String.valueOf(length));
			}
			mSignEdit.setVisibility(View.VISIBLE);
		}
// The watcher is attached whatever the edit type, but only the signature field drives the counter.
mSignEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 显示剩余可输入字数
				String content=mSignEdit.getText().toString();
				// Goes negative once the text passes 30 characters, e.g. 33 characters shows -3.
				int length=mMaxLen - content.length();
				tv_counts.setText(String.valueOf(length));
				
			}
		});
	}

	private void postEditInfo() {
		HashMap<String, String> textMap = new HashMap<String, String>();
		textMap.put("m", ShareperfenceUtil.getLoginM());
		// Starting from the stored values means the field not being edited is resent unchanged.
		if(mUser != null){
			nick = mUser.nickname;
			sig = mUser.signature;
		}
		if(mEditType == 1){
			// Trimmed text is sent, so surrounding spaces reach neither the server nor the
			// returned result.
			nick = mNameEdit.getText().toString().trim();
		}else if(mEditType == 5){
			sig = mSignEdit.getText().toString().trim();
		}
		textMap.put("nick", nick);
		textMap.put("sig", sig);
		// When this returns true no request is sent. LOGIN_REQUEST is the request code onActivityResult
		// resubmits on.
		if (checkMNull(LOGIN_REQUEST)) {
			return;
		}
		startProgressDialog();
		DMHttpConnection.getData(this,"http://api.example/user/useredit.json", textMap, mEditParser,
				new MyHttpCallBack());
	}

	/**
	 * 处理编辑接口的返回结果
	 */
	private void handleEditInfo() {
		// mEditParser.t holds the object parsed from the response; null means no usable answer and
		// shows the generic toast.
		UserEdit userEdit = mEditParser.t;
		if (userEdit != null) {
			switch (userEdit.errorCode) {
				// Success returns the new value under a key chosen by edit type and closes the
				// screen.
				case 0:
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					if(mEditType == 1){
						bundle.putString("user_edit_name",nick);
					}else if(mEditType == 5){
						bundle.putString("user_edit_sign",sig);
					}
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					finish();
					break;
				case 1:
					// Error 1 opens login for LOGIN_REQUEST; a successful login comes back to
					// onActivityResult, which resubmits.
					LoginActivity.invoke(this, LoginActivity.class,
							LOGIN_REQUEST);
					LoginUser.clearLoginState(mContext);
					break;
				case 2:
					toast(userEdit.error);
					break;
				case 3:
					// Error 3 asks for a login refresh with code 1.
					refreshLogin(1);
					break;
				default:
					break;
			}
		} else {
			toast();
		}
	}
	
	@Override
	public void onRefreshLogin(int code, boolean isRefresh) {
		// A successful refresh resubmits directly; otherwise login is opened with request code 10,
		// which onActivityResult handles.
		if (isRefresh) {
			postEditInfo();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}

	@Override
	public void dealHeaderClick(int type) {
		// Type 4 closes without saving and type 5 submits the edit.
		if(type == 4){
			finish();
		}else if(type == 5){
			postEditInfo();
		}
	}

	class MyHttpCallBack extends HttpCallBack {

		@Override
		public void HttpCallBack() {
			super.HttpCallBack();
		}

		@Override
		public void OnNetFinish(int pos, String result) {
			// Only a finished request closes the progress dialog and parses the answer; the other
			// callbacks just defer to HttpCallBack.
			super.OnNetFinish(pos, result);
			stopProgressDialog();
			handleEditInfo();
		}

		@Override
		public void OnNetFail(int pos, String result) {
			super.OnNetFail(pos, result);
		}

		@Override
		public void OnNetNotModifySuccess(int pos, String result) {
			super.OnNetNotModifySuccess(pos, result);
		}

		@Override
		public void OnNetNewDataSuccess(int pos, String result) {
			super.OnNetNewDataSuccess(pos, result);
		}

	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {
		
	}
}
