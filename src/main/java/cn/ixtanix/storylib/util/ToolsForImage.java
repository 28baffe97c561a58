/*
 * Makes rounded copies of bitmaps. It draws a rounded rectangle as a mask on a transparent canvas,
 * then paints the scaled bitmap only where that mask lies.
 */
package cn.ixtanix.storylib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 圆角 / 圆形图片
 */
public class ToolsForImage {

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		return getRoundedCornerBitmap(bitmap, true);
	}

	/** isCircle 为 true 时裁成圆形 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean isCircle) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The radius comes from the shorter side: 300x200 gives 100 when isCircle is true,
		// otherwise 20.
		int radius = isCircle ? Math.min(w, h) / 2 : Math.min(w, h) / 10;
		return getRoundedCornerBitmap(bitmap, isCircle, radius, w, h);
	}

	/** 缩放到 width x height，圆角半径 radius（像素） */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, boolean flag, int radius, int width,
			int height) {
		// Null input or a non-positive target size returns the input as is rather than a new
		// bitmap.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source is stretched into width x height, so a target with a different aspect
		// ratio distorts the image.
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new Rect(0, 0, width, height), paint);
		return output;
	}
}
