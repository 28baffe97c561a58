package cn.ixtanix.tdplay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtanix.tdplay.R;

/**
 * Bottom dialog with two choices and a cancel button. A choice or cancel closes it; onDismiss()
 * is called for the cancel button only (back or an outside tap just cancel the dialog).
 */
public class SelectDialog extends Dialog implements View.OnClickListener {

	private TextView mFirst;
	private TextView mSecond;
	private OnDialogClickListener mListener;

	public SelectDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_select);
		mFirst = (TextView) findViewById(R.id.tv_select_first);
		mSecond = (TextView) findViewById(R.id.tv_select_second);
		mFirst.setOnClickListener(this);
		mSecond.setOnClickListener(this);
		findViewById(R.id.tv_select_cancel).setOnClickListener(this);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setDialogData(String first, String second) {
		mFirst.setText(first);
		mSecond.setText(second);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v == mFirst) {
			mListener.onFirstSel();
		} else if (v == mSecond) {
			mListener.onSecondSel();
		} else {
			mListener.onDismiss();
		}
	}

	public interface OnDialogClickListener {
		void onFirstSel();

		void onSecondSel();

		void onDismiss();
	}
}
