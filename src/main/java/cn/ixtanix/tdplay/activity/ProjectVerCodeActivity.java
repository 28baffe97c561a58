/*
 * Checks the user's ticket privilege for one project before returning to the caller. The
 * "PrivilegeType" extra picks the mode: 1 shows an input for a privilege code, and 2 asks the
 * server at once with an empty code. Nothing is requested until a login token ("m") exists;
 * otherwise LoginActivity opens for request 10, and its result either re-runs init or closes the
 * screen. getData sends vcode, projid and m, and the callback's OnNetFinish calls setData. setData
 * branches on errorCode and then on code.state. State 0 stores the code (mode 1) and returns
 * VERCODERESULT; states 1 and 2 show a message or one of the hidden panels.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.VerCodeByIdParser;
import cn.ixtanix.tdplay.pull.lib.PullToRefreshScrollView;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.HashMap;

public class ProjectVerCodeActivity extends BaseActivity {

	/**
	 * Error codes 0 and 2 are handled alike. Code 1 opens login and clears the login state, and
	 * code 3 calls refreshLogin(1), whose outcome comes back through onRefreshLogin.
	 */
	public void setData() {
		stopProgressDialog();
		switch (vercodeParser.mStringResult.errorCode) {
		case 0:
		case 2:
			if (vercodeParser.code != null) {

				// In code mode, state 1 only toasts the server message, so the input panel stays
				// up for another try.
				if (type == 1) {
					if (vercodeParser.code.state == 0) {
						gotoNext();
					} else if (vercodeParser.code.state == 1) {
						toast(vercodeParser.code.message);
					} else if (vercodeParser.code.state == 2) {

						showNoTime();
					}

				} else if (type == 2) {
					// initView runs first so the description text is set before any result panel
					// is shown.
					initView();
					if (vercodeParser.code.state == 0) {
						gotoNext();
					} else if (vercodeParser.code.state == 1) {
						showNoRight();
					} else if (vercodeParser.code.state == 2) {
						showNoTime();
					}
				}
			} else {
				// With no code object, the server's error text is shown.
				toast(vercodeParser.mStringResult.error);
			}
			break;
		case 1:
			LoginActivity.invoke(mContext, LoginActivity.class, 10);
			LoginUser.clearLoginState(mContext);
			break;
		case 3:
			refreshLogin(1);
			break;
		default:
			break;
		}
	}

	VerCodeByIdParser vercodeParser;
	/**
	 * Pull-to-refresh only ends the refresh animation 100 ms later; it does not reload anything.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Call onRefreshComplete when the view has been refreshed.
			try {
				mPullRefreshScrollView.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	int type = 0;
	TextView desc_text;
	long projectid = 0;
	String privilegeDesc = "";
	ImageView clear_btn;
	EditText edit_vercode;
	View type_inputcode;
	View type_notcurrent_time;
	View type_updata_time;
	View type_no_copyright;
	View next_btn;
	View btn_view;
	/**
	 * Written only when Next is pressed with non-empty text, and saved to preferences only when
	 * the server accepts it.
	 */
	String verCode = "";
	PullToRefreshScrollView mPullRefreshScrollView;
	MyHttpCallBack mMyHttpCallBack;
	ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.project_vercode_activity, LAYOUT_TYPE_HEADER);
		setTitle("购票特权");
		// initData must run before init, which branches on type, and initContent must run before
		// init, since initView and the result panels use the views it finds.
		initData();
		initContent();
		if (checkLogin()) {
			init();
		}
	}

	public void init() {
		if (type == 1) {

			initView();
		} else if (type == 2) {
			getData("");
		}

	}

	public void getData(String code) {
		// The request is sent only when checkMNull(10) returns false.
		if (!checkMNull(10)) {
			mMyHttpCallBack = new MyHttpCallBack(0);
			startProgressDialog();
			HashMap<String, String> parmas = new HashMap<String, String>();
			vercodeParser = new VerCodeByIdParser();
			parmas.put("vcode", code);
			// Becomes 0 when the "projectid" extra is missing, because getLong defaults to 0.
			parmas.put("projid", projectid + "");
			parmas.put("m", ShareperfenceUtil.getLoginM());
			DamaiHttpUtil.getRightByVercode(this, parmas, vercodeParser,
					mMyHttpCallBack);
		}
	}

	public void initContent() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView
				.setRefreshListener(new PullToRefreshScrollView.RefreshListener() {

					@Override
					public void onRefresh(PullToRefreshScrollView view) {
						handler2.sendEmptyMessageDelayed(0, 100);
					}

				});

		mScrollView = mPullRefreshScrollView.getRefreshableView();
		View view = getLayoutInflater().inflate(
				R.layout.project_vercode_content, null);
		// The content layout is added into the scroll view here, so the findViewById calls below
		// can reach its panels.
		mScrollView.addView(view);
		type_inputcode = findViewById(R.id.type_inputcode);
		type_notcurrent_time = findViewById(R.id.type_notcurrent_time);
		type_updata_time = findViewById(R.id.type_updata_time);
		type_no_copyright = findViewById(R.id.type_no_copyright);
		// All four panels and the button stay hidden until the mode or a server result chooses
		// one.
		type_inputcode.setVisibility(View.GONE);
		type_notcurrent_time.setVisibility(View.GONE);
		type_updata_time.setVisibility(View.GONE);
		type_no_copyright.setVisibility(View.GONE);
		btn_view = findViewById(R.id.btn_view);
		btn_view.setVisibility(View.GONE);
	}

	public boolean checkLogin() {
		// An empty login token means no user is logged in; request code 10 is handled in
		// onActivityResult.
		if (ShareperfenceUtil.getLoginM().equals("")) {
			Intent intent = new Intent(ProjectVerCodeActivity.this,

			LoginActivity.class);
			startActivityForResult(intent, 10);
			return false;

		} else {
			return true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			// A completed login resumes the flow with init; a cancelled one closes the screen.
			if (resultCode == android.app.Activity.RESULT_OK) {
				init();
			} else {
				finish();
			}
		}
		if (requestCode == FINISH_REQUEST) {
			// Passes FINISH_ACTIVITY up to the caller so the whole chain of screens closes.
			if (resultCode == FINISH_ACTIVITY) {
				setResult(FINISH_ACTIVITY);
				finish();
			}
		}

		Log.i("aa", "~~~~login~~~~");
	}

	@Override
	protected void onRefreshLogin(int code, boolean isRefresh) {
		// When the login refresh succeeded, init retries; otherwise the user must log in again
		// through request 10.
		if (isRefresh) {
			init();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		}
	}

	public void initView() {
		if (type == 1) {
			next_btn = findViewById(R.id.next_btn);
			btn_view.setVisibility(View.VISIBLE);
			next_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("aa", "next----");
					// edit_vercode is assigned further down in this method, before any click can
					// arrive.
					if (TextUtils.isEmpty(edit_vercode.getText().toString())) {
						toast("请输入特权码");
					} else {
						verCode = edit_vercode.getText().toString();
						getData(verCode);
					}

				}
			});
			type_inputcode.setVisibility(View.VISIBLE);
			edit_vercode = (EditText) findViewById(R.id.edit_vercode);
			clear_btn = (ImageView) findViewById(R.id.clear_btn);
			clear_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					edit_vercode.setText("");
				}
			});
			edit_vercode.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The clear button shows only while the field holds text.
					if (s.toString().length() > 0) {
						clear_btn.setVisibility(View.VISIBLE);
					} else {
						clear_btn.setVisibility(View.GONE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		}
		// Both modes show the description passed in the "PrivilegeDesc" extra.
		desc_text = (TextView) findViewById(R.id.desc_text);
		desc_text.setText(privilegeDesc);
	}

	public void initData() {
		// The intent must carry extras, since getExtras() returns null when it has none.
		type = getIntent().getExtras().getInt("PrivilegeType");
		projectid = getIntent().getExtras().getLong("projectid");
		privilegeDesc = getIntent().getExtras().getString("PrivilegeDesc");
	}

	public void gotoNext() {
		if (type == 1) {
			SharedPreferences sp = getSharedPreferences("vercode",
					MODE_PRIVATE);

			// Keyed by project id as a string, so each project keeps its own accepted code.
			sp.edit().putString(projectid + "", verCode).commit();
		}
		Log.i("aa", "setresult-------");
		setResult(VERCODERESULT);
		finish();
	}

	public void showNoTime() {
		type_inputcode.setVisibility(View.GONE);
		type_notcurrent_time.setVisibility(View.GONE);
		type_updata_time.setVisibility(View.GONE);
		type_no_copyright.setVisibility(View.GONE);
		type_notcurrent_time.setVisibility(View.VISIBLE);
		btn_view.setVisibility(View.GONE);
		TextView starttime_text = (TextView) findViewById(R.id.fail_starttime_text);
		TextView endtime_text = (TextView) findViewById(R.id.fail_endtime_text);
		// Example: a message "A------B" splits into "A" as the start time and "B" as the end time;
		// a message without the separator, or with more than one, leaves both fields unchanged.
		String times = vercodeParser.code.message;
		String[] timeArray = null;
		if (times.contains("------")) {
			timeArray = times.split("------");
		}
		if (timeArray != null && timeArray.length == 2) {
			starttime_text.setText(timeArray[0]);
			endtime_text.setText(timeArray[1]);
		}
	}

	public void showNoRight() {
		type_inputcode.setVisibility(View.GONE);
		type_notcurrent_time.setVisibility(View.GONE);
		type_updata_time.setVisibility(View.GONE);
		type_no_copyright.setVisibility(View.GONE);
		// All panels are hidden before one is shown, so only one panel is visible at a time.
		type_no_copyright.setVisibility(View.VISIBLE);
		TextView fail_title_text = (TextView) findViewById(R.id.fail_title_text);
		TextView fail_des_text = (TextView) findViewById(R.id.fail_des_text);

		fail_title_text.setText("本项目只支持星河特权会员购买");
		fail_des_text.setText("请先获取特权");
	}

	@Override
	public void dealHeaderClick(int type) {
		// 4: 返回
		if (type == 4) {
			finish();
		}
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {

	}

	public class MyHttpCallBack extends HttpCallBack {
		boolean readCashSuccess = false;
		/**
		 * Every request in this class uses type 0, which enables the network-error toast and the
		 * call to setData.
		 */
		int type = 0;

		public MyHttpCallBack(int type) {
			this.type = type;
			readCashSuccess = false;
		}

		@Override
		public void OnReadCashSuccess(int requestCode, String result) {
			super.OnReadCashSuccess(requestCode, result);

		}

		@Override
		public void OnNetNewDataSuccess(int requestCode, String result) {

			super.OnNetNewDataSuccess(requestCode, result);
		}

		@Override
		public void OnNetNotModifySuccess(int requestCode, String result) {
			super.OnNetNotModifySuccess(requestCode, result);
			if (type == 0) {
			}
		}

		@Override
		public void OnNetFail(int requestCode, String result) {
			super.OnNetFail(requestCode, result);
			if (type == 0) {
				Toastutil.showToastNetError(mContext);
			}
		}

		@Override
		public void OnNetFinish(int requestCode, String result) {
			super.OnNetFinish(requestCode, result);
			// Ends any refresh animation before the response is handled.
			mPullRefreshScrollView.onRefreshComplete();
			if (type == 0) {
				setData();
			}
		}

	}

}
