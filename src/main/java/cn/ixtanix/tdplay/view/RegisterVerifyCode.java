/*
 * Shows a verification code field with a send button. Tapping the button checks the phone number
 * from the host RegisterActivity and requests a code from the server. On success it counts down 60
 * seconds on the button before enabling it again. The context must be that RegisterActivity: it is
 * cast to Activity on creation and to RegisterActivity on tap. A daemon Timer runs the countdown
 * and posts each tick to the UI thread; the Timer is cancelled and dropped on detach and recreated
 * on attach.
 */
package cn.ixtanix.tdplay.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.RegisterActivity;
import cn.ixtanix.tdplay.net.DMHttpConnection;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterVerifyCode extends RelativeLayout{
	private Activity mActivity;
	private Timer mGetVerifyCodeTimer;
	private EditText mVerifyCodeEdit;
	/**
	 * Seconds left in the countdown; each tick decrements it once.
	 */
	private int mLimitTime = 0;
	private RelativeLayout mRayVerify;
	
	public RegisterVerifyCode(Context context) {
		super(context);
		initView(context);
	}

	public RegisterVerifyCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RegisterVerifyCode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates the layout into this view; the ids looked up below come from include_verify_code.
	 */
	private void initView(Context context) {
		mActivity = (Activity) context;
		LayoutInflater.from(mActivity).inflate(R.layout.include_verify_code, this);
		mGetVerifyCodeTimer = new Timer(true);
		mVerifyCodeEdit = (EditText)findViewById(R.id.edit_verify_view);
		mRayVerify = (RelativeLayout)findViewById(R.id.ray_verify_code);
		tv_verify_code = (TextView) findViewById(R.id.tv_verify_code);
		mVerifyCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		tv_verify_code.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				goVerifyCode();
			}
		});
	}
	
	public String getVerifyCode() {
		return mVerifyCodeEdit.getText().toString();
	}

	/**
	 * Each tick, while more than one second remains, keeps the button disabled and shows the
	 * decremented count, with a leading zero below ten: 60 shows 59 and 10 shows 09. When the
	 * count reaches 1, the button is enabled again, its label is restored and the task stops.
	 */
	class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					if (mLimitTime > 1) {
						setVerifyStatus(false);
						String zero = "";
						if(mLimitTime < 11){
							zero = "0";
						}
						tv_verify_code.setText( zero+ --mLimitTime + "秒");
					} else {
						setVerifyStatus(true);
						tv_verify_code.setText("获取");
						// This cancel is the TimerTask's own, so the shared Timer stays usable for
						// the next request.
						cancel();
					}
				}
			});
		}
	}
	
	private TextView tv_verify_code;
	/**
	 * Accepts any number with at least 11 characters. The button is disabled before the request,
	 * so it cannot be tapped again while waiting.
	 */
	private void goVerifyCode() {
		String phoneNum = ((RegisterActivity)mActivity).getPhone();
		if(TextUtils.isEmpty(phoneNum)){
			Toastutil.showToast(mActivity, "请输入手机号");
		}else if(phoneNum.length() < 11){
			Toastutil.showToast(mActivity, "请输入正确的11位手机号码");
		}else{
			setVerifyStatus(false);
			HashMap<String, String> map = new HashMap();
			map.put("phone", "" + phoneNum);
			DMHttpConnection.getData(mActivity, "http://api.example/user/regbycode.json", map, new DMHttpConnection.ICallback(){
				@Override
				public void onResponse(int tag, String msg){
					// Responses that arrive after the activity has started finishing are dropped.
					if(!mActivity.isFinishing()){
						// A success that arrives after detach, when the timer is null, only
						// restores the button and does not count down.
						if(tag == DMHttpConnection.SUCCESS && mGetVerifyCodeTimer == null){
							setVerifyStatus(true);
							tv_verify_code.setText("获取");
						}else if(tag == DMHttpConnection.SUCCESS ){
							mLimitTime = 60;
							// Starts ticking at once, then once a second; each request schedules a
							// new task.
							mGetVerifyCodeTimer.schedule(new MyTimerTask(), 0L, 1000L);
						}else{
							Toastutil.showToast(mActivity, msg);
							setVerifyStatus(true);
							tv_verify_code.setText("获取");
						}
					}
				}
			});
		}
	}

	private void setVerifyStatus(boolean isEnable){
		if(isEnable){
			tv_verify_code.setEnabled(true);
		}else{
			tv_verify_code.setEnabled(false);
		}
	}
	
	@Override protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Recreates the timer dropped by an earlier detach, so a view that is attached again can
		// count down.
		if(mGetVerifyCodeTimer == null){
			mGetVerifyCodeTimer = new Timer(true);
		}
	}
	
	@Override protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops any countdown and sets the timer to null, which the response callback checks.
		mGetVerifyCodeTimer.cancel();
		mGetVerifyCodeTimer.purge();
		mGetVerifyCodeTimer=null;
	}
}
