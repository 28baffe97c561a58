/*
 * Makes uniquely named JPEG files in a fixed folder on external storage for camera, edit and
 * shrunk output, and writes shrunk copies of images.
 */
package cn.ixtanix.storylib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照 / 编辑 / 压缩图片的文件路径
 */
public class PictureUtil {

	private static final int MAX_SIZE = 1280;
	private static int mCount = 0;

	private static File getDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "damai/story");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Synchronized together with the counter, so two files made in the same millisecond still get
	 * different names, e.g. v_<millis>_1.jpg and v_<millis>_2.jpg.
	 */
	private static synchronized File newFile(String prefix) {
		mCount++;
		return new File(getDir(), prefix + System.currentTimeMillis() + "_" + mCount + ".jpg");
	}

	/** 拍照输出文件 */
	public static File getVFilePath() {
		return newFile("v_");
	}

	/** 编辑输出文件 */
	public static File getTFilePath() {
		return newFile("t_");
	}

	/** 压缩后的副本路径，失败返回 null */
	public static String getSmallBitmapPath(String src, boolean flag) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, opts);
			int sample = 1;
			// Doubles the sample size until both sides fit within 1280. A 4000x3000 image tries 1,
			// then 2 (2000 is still too wide), and stops at 4, giving 1000x750.
			while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
			// When the full decode yields no bitmap, the method returns null and writes no file.
			if (bitmap == null) {
				return null;
			}
			File out = newFile("s_");
			FileOutputStream fos = new FileOutputStream(out);
			// Re-encodes at JPEG quality 80 into a fresh s_ file; the source file is left
			// untouched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			bitmap.recycle();
			return out.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
