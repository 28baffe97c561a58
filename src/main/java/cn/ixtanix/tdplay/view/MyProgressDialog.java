/*
 * Loading dialog built by createDialog with the myDialogTheme style and customprogressdialog
 * layout, centred and with background dimming turned off. Each call to createDialog makes a new
 * instance and replaces the static reference.
 */
package cn.ixtanix.tdplay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.ixtanix.tdplay.R;

/**
 * 
 *  加载旋转条效果对话框
 * 
 */
public class MyProgressDialog extends Dialog {

    /**
     * Holds the most recently created dialog and is overwritten by each createDialog call.
     */
    private static MyProgressDialog customProgressDialog = null;//定义类变量

    /**
     * Set only by the one-argument constructor; createDialog uses the themed constructor, so it
     * stays null there.
     */
    private Context context = null;

    public MyProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static MyProgressDialog createDialog(Context context) {
        customProgressDialog = new MyProgressDialog(context, R.style.myDialogTheme);
        customProgressDialog.setContentView(R.layout.customprogressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        customProgressDialog.setScreenBrightness(); //背景不变暗

        return customProgressDialog;
    }

    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {

        }
    }

    /**
     * 取消屏幕背景变暗
     */
    public void setScreenBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dimAmount of 0 leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }
}
