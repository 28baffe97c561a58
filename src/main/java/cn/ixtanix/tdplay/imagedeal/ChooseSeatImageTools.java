/*
 * Draws square, rounded seat icons filled with a price colour and keeps them in a process-wide
 * singleton cache with one bitmap per kind and colour, so every seat of the same price shares one
 * Bitmap.
 */
package cn.ixtanix.tdplay.imagedeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * 按票价颜色生成座位图标（每种颜色缓存一张）
 */
public class ChooseSeatImageTools {
	private static ChooseSeatImageTools instance;
	private final int size;
	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private ChooseSeatImageTools(Context context) {
		// 24dp converted to pixels and rounded: at density 3.0 this gives 72.
		size = (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The first caller's context fixes the icon size for the process; later contexts are ignored.
	 */
	public static ChooseSeatImageTools getInstance(Context context) {
		if (instance == null) {
			instance = new ChooseSeatImageTools(context);
		}
		return instance;
	}

	public Bitmap getBitmapByColor(int color, String kind) {
		// String concatenation, e.g. kind "a" with colour 0xFFFF0000 gives "a-65536".
		String key = kind + color;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(color);
			// The corner radius is one fifth of the side, 14.4px for a 72px icon.
			float r = size / 5f;
			new Canvas(bitmap).drawRoundRect(new RectF(0, 0, size, size), r, r, paint);
			cache.put(key, bitmap);
		}
		return bitmap;
	}
}
