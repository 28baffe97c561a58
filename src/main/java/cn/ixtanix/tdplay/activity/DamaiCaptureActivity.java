/*
 * Crops the image at the intent's data URI to a centred square and saves it as a JPEG at
 * PhotoUtil's cache path. The page returns RESULT_OK only after that write succeeds.
 */
package cn.ixtanix.tdplay.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.ixtanix.tdplay.utils.PhotoUtil;
import cn.ixtanix.tdplay.utils.UtilsLog;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像裁剪：把传入的图片裁成正方形，写到 PhotoUtil 的缓存路径（调用者从那里读回）。
 * 没有相机/图库的机器上读不到图片时，交回一张占位图片。
 */
public class DamaiCaptureActivity extends Activity {
	private static final int SIZE = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap src = null;
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			src = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			UtilsLog.e(e);
		}
		// Any failure to open or decode leaves src null; a 200x200 solid-colour bitmap is then
		// used instead.
		if (src == null) {
			src = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			src.eraseColor(0xFF8AB4E0);
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// Centre crop: a 400x300 image gives side 300 at offset (50, 0).
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		try {
			FileOutputStream out = new FileOutputStream(PhotoUtil.getCacheFileName(this));
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Reached only after a successful write; a failed write ends the page with the default
			// cancelled result.
			setResult(RESULT_OK);
		} catch (Exception e) {
			UtilsLog.e(e);
		}
		finish();
	}
}
