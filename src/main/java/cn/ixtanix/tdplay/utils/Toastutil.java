/*
 * Short toast helpers, including one fixed network-error message.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.widget.Toast;

public class Toastutil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastNetError(Context context) {
		showToast(context, "网络链接错误，请稍后重试");
	}
}
