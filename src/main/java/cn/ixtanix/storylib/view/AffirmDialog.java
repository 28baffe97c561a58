/*
 * Confirmation dialog that shows a text message with confirm and cancel buttons. Each constructor
 * inflates the layout and wires the buttons at once. onCreate then centres the window, makes it as
 * wide as the screen, applies the animation style and lets a touch outside cancel it. Both buttons
 * report to the listener and then dismiss the dialog.
 */
package cn.ixtanix.storylib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.ixtanix.storylib.R;

public class AffirmDialog extends Dialog {

	private OnDialogClickListener mListener;

	public interface OnDialogClickListener {
		public void onConfirm();

		public void onCancle();
	}

	public AffirmDialog(Context context, String strContent) {
		super(context);
		initView(context, strContent);
	}

	public AffirmDialog(Context context, int theme, String strContent) {
		super(context, theme);
		initView(context, strContent);
	}

	protected AffirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
			String strContent) {
		super(context, cancelable, cancelListener);
		initView(context, strContent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialogAttributes();
	}

	private void initView(Context context, String strContent) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.act_dialog, null);
		TextView text = (TextView) contentView.findViewById(R.id.text_content);
		text.setText(strContent);
		setContentView(contentView);
		registerListener(contentView);
	}

	private void registerListener(View contentView) {
		contentView.findViewById(R.id.sl_btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mListener is read at click time, so setOnDialogClickListener must be called
				// before the user presses a button, or the click throws NullPointerException.
				mListener.onConfirm();
				dismiss();
			}
		});
		contentView.findViewById(R.id.sl_btn_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCancle();
				dismiss();
			}
		});
	}

	private void setDialogAttributes() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// The width is the full display width in pixels, so the dialog spans the screen while
		// Gravity.CENTER centres it vertically.
		layoutParams.width = display.getWidth();
		layoutParams.windowAnimations = R.style.story_dialog_animation;
		getWindow().setAttributes(layoutParams);
		// Touching outside cancels the dialog without calling the listener, since only the two
		// buttons invoke it.
		setCanceledOnTouchOutside(true);
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mListener = listener;
	}

}
