/*
 * Shows a dialog that collects a coupon code and reports it to an OnDialogClickListener supplied
 * by the caller. Every constructor inflates dialog_add_coupon and wires the buttons and the text
 * watcher at once, while onCreate later centres the window and sets its width. Cancel notifies the
 * listener and dismisses the dialog. Submit checks the trimmed text and either shows an inline
 * error or passes the code on, leaving the dialog open.
 */
package cn.ixtanix.tdplay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.StringUtils;

public class AddCouponDialog extends Dialog {
	private EditText mCouponEdit;
	private TextView mTvError;
	
	public AddCouponDialog(Context context) {
		super(context);
		initView(context);
	}
	
	public AddCouponDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}
	
	protected AddCouponDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialogAttributes();
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_add_coupon, null);
		setContentView(view);
		
		mCouponEdit = (EditText) view.findViewById(R.id.edit_coupon);
		// Sets 5dp of left padding and 10dp of bottom padding, converted to pixels for this
		// screen; top and right padding become 0.
		mCouponEdit.setPadding(ScreenInfo.dip2px(context, 5), 0, 
				0, ScreenInfo.dip2px(context, 10));
		
		mTvError = (TextView) view.findViewById(R.id.tv_error);
		
		registerListener(view);
	}
	
	private void registerListener(View view) {
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notifies the listener only if one is set, but dismisses in every case.
				if (mListener != null) {
					mListener.onCancel();
				}
				dismiss();
			}
		});
		
		view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, submit does nothing, not even the empty-input check. Input
				// of only spaces trims to "" and shows the error instead of calling onSure.
				if (mListener != null) {
					String text = mCouponEdit.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(text)) {
						setErrorInfo("请输入正确的优惠券码");
					} else {
						mListener.onSure(text);
					}
					
				}
			}
		});
		
		mCouponEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field clears the error text but leaves its visibility unchanged.
				if (s.length() <= 0) {
					mTvError.setText("");
				}
			}
		});
	}
	
	public void setErrorInfo(String text) {
		// Null or empty text hides the error with INVISIBLE, so its space in the layout stays
		// reserved.
		if (StringUtils.isNullOrEmpty(text)) {
			mTvError.setVisibility(View.INVISIBLE);
		} else {
			mTvError.setVisibility(View.VISIBLE);
			mTvError.setText(text);
		}
	}
	
	private void setDialogAttributes() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// The width is the display width in pixels minus 40 pixels, so 1080 becomes 1040. This
		// runs from onCreate, after the constructor has already set the content.
		params.width = display.getWidth() - 40;
		
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);
	}
	
	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}
	
	public interface OnDialogClickListener {
		void onCancel();
		
		void onSure(String text);
	}
	
	/**
	 * Null until setOnDialogClickListener is called, which is why both button handlers check it
	 * first.
	 */
	private OnDialogClickListener mListener;
}
