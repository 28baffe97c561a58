/*
 * Collects feedback text and a phone number and submits them with the stored login key and app
 * version. setListener caps the text at mMaxLen characters and updates the remaining count on
 * every edit. submit validates the input and sends the request when checkMNull(LOGIN_REQUEST)
 * returns false. MyHttpCallBack then closes the progress dialog and either finishes the screen or
 * shows the server's error.
 */
package cn.ixtanix.tdplay.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.FaqInfoData;
import cn.ixtanix.tdplay.net.Apn;
import cn.ixtanix.tdplay.net.DamaiHttpUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.CommonParser;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.StringUtils;
import cn.ixtanix.tdplay.utils.Toastutil;

import java.util.HashMap;

/**
 * @category 意见反馈.
 * 
 */
public class FaqActivity extends BaseActivity {
	
	/**返回Button*/
	private ImageView iv_back;
	/**意见Edittext*/
	private EditText et_content;
	/**手机号Edittext*/
	private EditText et_phone;
	/**提交Button*/
	private Button btn_submit;
	/**剩余字数*/
	private TextView tv_counts;
	
	private CommonParser<FaqInfoData> mPaser;
	
	/**
	 * Used by both the length filter and the remaining-count calculation, so changing it keeps the
	 * two in step.
	 */
	private int mMaxLen = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq_activity);
		
		initView();
		
		setListener();
		
	}
	
	@Override
	public void dealHeaderClick(int id) {}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog) {}
	
	/**
	 * 初始化控件信息
	 */
	private void initView(){
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		et_content = (EditText) this.findViewById(R.id.et_content);
		tv_counts = (TextView) this.findViewById(R.id.tv_counts);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
	}
	
	/**
	 * 设置控件的监听事件
	 */
	private void setListener(){
		iv_back.setOnClickListener(new ButtonListener());
		btn_submit.setOnClickListener(new ButtonListener());
		
		// 最大长度限制
		et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLen)});
		//输入变化监听剩余字数
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 计算剩余字数
				String content = et_content.getText().toString();
				// The filter keeps the length within mMaxLen, so the count runs from 120 down to
				// 0; for example, 30 characters leaves 90.
				int count = mMaxLen - content.length();
				tv_counts.setText(String.valueOf(count));
			}
		});
	}
	
	/**
	 * 提交
	 */
	private void submit(){
		String content = et_content.getText().toString();
		// Checks run in order and stop at the first failure: empty content, then empty phone, then
		// phone length.
		if(StringUtils.isNullOrEmpty(content)){
			toast("请输入反馈意见");
		}else{
			String phone = et_phone.getText().toString().trim();
			if(StringUtils.isNullOrEmpty(phone)){
				toast("请输入手机号码");
			}else if(phone.length() < 11){
				toast("手机号码不正确");
			}else{
				// The request is sent only when this returns false.
				if(!checkMNull(LOGIN_REQUEST)){
					startProgressDialog();
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("content", content);
					map.put("contact", phone);
					map.put("loginkey", ShareperfenceUtil.getLoginM());
					map.put("version", Apn.version);
					// A new parser is created for each submit, and OnNetFinish reads it.
					mPaser = new CommonParser<FaqInfoData>(FaqInfoData.class);
					DamaiHttpUtil.getFagResult(this, map, mPaser, new MyHttpCallBack());
				}
			}
		}
	}
	
	
	/**
	 * @category button点击监听.
	 * 
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_back:
				FaqActivity.this.finish();
				break;
			case R.id.btn_submit:
				submit();
				break;
			}
		}
	}
	
	private class MyHttpCallBack extends HttpCallBack {

		@Override
		public void OnReadCashSuccess(int curTag, String result) {
			super.OnReadCashSuccess(curTag, result);
		}

		@Override
		public void OnNetNewDataSuccess(int curTag, String result) {
			super.OnNetNewDataSuccess(curTag, result);
		}

		@Override
		public void OnNetFinish(int curTag, String result) {
			super.OnNetFinish(curTag, result);
			// The dialog is closed before the result is read, so it also closes when nothing was
			// parsed.
			stopProgressDialog();
			if (mPaser.t != null) {
				// Boolean.valueOf gives true only for "true", ignoring case. null or any other
				// text counts as failure and shows the server's error.
				boolean isSuccess = Boolean.valueOf(mPaser.t.os);
				if (isSuccess) {
					toast("提交成功，乐享网感谢您的反馈!");
					FaqActivity.this.finish();
				} else {
					toast(mPaser.t.error);
				}
			}
		}
		
		@Override
		public void OnNetFail(int curTag, String result) {
			super.OnNetFail(curTag, result);
			Toastutil.showToastNetError(FaqActivity.this);
		}
	}

}
