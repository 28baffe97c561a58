/*
 * Screen-size helpers that read the context's display metrics.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dp * scale + 0.5f);
	}

	public static DisplayMetrics getScreenInfo(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** 按 w1*h1 的比例算出宽为 w2 时的高度 */
	public static int setTheForthLength(Context context, int w1, int h1, int w2, int flag) {
		// Integer division truncates: a 16:9 ratio at width 100 gives 100 * 9 / 16 = 56.
		return w2 * h1 / w1;
	}
}
