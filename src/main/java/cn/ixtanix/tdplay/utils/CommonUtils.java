/*
 * Collects static helpers for bitmaps, sizes and the soft keyboard. fastblur copies the bitmap and
 * runs a separable box filter in two passes over int pixel arrays. decodeBitmapFromFile reads the
 * bounds first to pick a power-of-two sample size before decoding the pixels.
 */
package cn.ixtanix.tdplay.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.ixtanix.tdplay.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class CommonUtils {
	public static Map<String, String> mHashMap = new HashMap<String, String>();

	/**
	 * 模糊图片（纯 Java 盒式模糊，横竖各一遍），返回新的位图；失败返回 null。
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		// A null source or a radius below 1 returns null rather than the input, so callers must
		// handle null.
		if (sentBitmap == null || radius < 1) {
			return null;
		}
		try {
			// Copying to a mutable ARGB_8888 bitmap leaves sentBitmap untouched and fixes the
			// pixel layout that blur unpacks.
			Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] pix = new int[w * h];
			bitmap.getPixels(pix, 0, w, 0, 0, w, h);
			// The horizontal pass writes into tmp, and the vertical pass writes back into pix. The
			// arrays must differ because each output pixel reads its neighbours from the unchanged
			// input.
			int[] tmp = new int[w * h];
			blur(pix, tmp, w, h, radius, 1, w);
			// The roles swap: len becomes h and lines becomes w, step w walks down a column, and
			// lineStep 1 moves to the next column. For example, with w=4 and h=3, column 2 visits
			// indices 2, 6 and 10.
			blur(tmp, pix, h, w, radius, w, 1);
			bitmap.setPixels(pix, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (Throwable e) {
			UtilsLog.e(e);
			return null;
		}
	}

	/** 沿一个方向做滑动窗口平均：len 为行长，lines 为行数，step 为行内步长，lineStep 为行间步长 */
	private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		// Each output pixel is a plain average over its window, recomputed from scratch, so the
		// cost is about len times 2r+1 per line.
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so n shrinks there. For example, with r=2
				// and len=5, i=0 averages k=0..2 (n=3), while i=2 averages all five.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[base + k * step];
					// An unsigned shift keeps alpha in 0..255 instead of sign-extending it to a
					// negative value.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Integer division truncates, so each channel's average rounds down.
				out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Counts UTF-16 chars, so a Chinese character counts as one and a surrogate-pair emoji as two.
	 */
	public static int getWordCount(String s) {
		return s == null ? 0 : s.length();
	}

	/**
	 * An inSampleSize of 2 decodes at half width and height; values of 1 or less decode at full
	 * size.
	 */
	public static Bitmap decodeBitmapFromResBySize(int resId, int inSampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(MyApplication.getSelf().getResources(), resId, opts);
	}

	public static int dipToPx(Context context, int dip) {
		return ScreenInfo.dip2px(context, dip);
	}

	/** 按请求的宽高取样解码；宽或高为 0 时原样解码 */
	public static Bitmap decodeBitmapFromFile(String path, int reqW, int reqH) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels. An
		// unreadable path gives no positive size, so the loop below never doubles.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (reqW > 0 && reqH > 0) {
			// Doubles while the halved size still covers the request in both dimensions. For
			// 4000×3000 with a request of 800×600, sample 2 gives 2000×1500 and 4 gives 1000×750;
			// at 8, 500 is below 800, so 4 is used.
			while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static void setKeyboardVisible(View view, boolean visible) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible) {
			// showSoftInput acts on the focused view, so focus is requested first.
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding goes through the window token, so any attached view in the window works, even
			// one without focus.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
