/*
 * Shows a centred dialog with one text field for entering a name and reports the outcome through a
 * caller-supplied listener. Each constructor inflates the layout and wires both buttons straight
 * away, so setDefaultName can be called right after construction. Width, gravity and outside-touch
 * cancelling are applied later, in onCreate. Cancel notifies the listener, if any, and dismisses
 * the dialog. Submit passes the trimmed text only when it is non-empty, shows a toast otherwise,
 * and never dismisses the dialog itself.
 */
package cn.ixtanix.tdplay.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.utils.ScreenInfo;
import cn.ixtanix.tdplay.utils.Toastutil;

/**
 * 修改用户昵称弹框
 */
public class EditUserNameDialog extends Dialog {

    /**
     * Found by the edit_coupon id in the inflated layout; setDefaultName writes to it and the
     * submit handler reads from it.
     */
    private EditText mNameEdit;

    /**
     * Kept only for the toast shown when the submitted name is blank.
     */
    private Context mContext;

    /**
     * Callback pair for the two buttons; onSure only ever receives trimmed, non-empty text.
     */
    public interface OnDialogClickListener {
        public void onCancel();

        public void onSure(String text);
    }

    /**
     * Null until setOnDialogClickListener is called; while null, cancel still dismisses but submit
     * does nothing.
     */
    private OnDialogClickListener mListener;

    public EditUserNameDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    public EditUserNameDialog(Context context) {
        super(context);
        initView(context);
    }

    protected EditUserNameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes are applied when the dialog is created, after the content view set in
        // the constructor.
        setDialogAttributes();
    }

    private void initView(Context context) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_user_name, null);
        setContentView(contentView);
        mNameEdit = (EditText) contentView.findViewById(R.id.edit_coupon);
        // Sets 5dp left and 10dp bottom padding, converted to pixels, and zeroes the top and right
        // padding.
        mNameEdit.setPadding(ScreenInfo.dip2px(context, 5), 0, 0, ScreenInfo.dip2px(context, 10));
        registerListener(contentView);
    }

    private void registerListener(View contentView) {
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });
        contentView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the typed name has nowhere to go, so the tap is ignored.
                if (mListener == null) {
                    return;
                }
                // Because of the trim, input made only of spaces counts as empty and triggers the
                // toast instead of onSure.
                String code = mNameEdit.getText().toString().trim();
                if (code.length() > 0) {
                    // The dialog stays open after onSure, so the listener has to dismiss it.
                    mListener.onSure(code);
                } else {
                    Toastutil.showToast(mContext, "请输入名称");
                }
            }
        });
    }

    // 传入默认值
    public void setDefaultName(String name) {
        mNameEdit.setText(name);
    }

    /**
     * 调整弹出Dialog的宽度
     */
    private void setDialogAttributes() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // Subtracts 40 raw pixels, not dp, from the display width, e.g. 1080 - 40 = 1040 px on a
        // screen 1080 pixels wide.
        layoutParams.width = d.getWidth() - 40;
        getWindow().setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

}
