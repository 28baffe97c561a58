/*
 * Saves bitmaps for sharing under a share_image folder in the app's cache directory, and reports
 * or clears two image stores: the image loader's disk cache and that folder. Saved files are named
 * by the MD5 of their URL, so saving the same URL again overwrites the earlier file.
 */
package cn.ixtanix.tdplay.imagedeal;

import android.content.Context;
import android.graphics.Bitmap;

import cn.ixtanix.tdplay.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

/**
 * 分享图片的保存与图片缓存的统计/清除
 */
public class ImageCacheManager {
	private static final String SHARE_DIR = "share_image";

	/** 保存图片，返回文件路径；失败返回 null */
	public static String saveBmpToSD(String url, Bitmap bitmap, Context context) {
		if (bitmap == null || url == null) {
			return null;
		}
		File dir = new File(context.getCacheDir(), SHARE_DIR);
		// The result of mkdirs is not checked; if the folder is missing, opening the stream throws
		// and null is returned.
		dir.mkdirs();
		File file = new File(dir, StringUtils.getMD5Str(url) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90, so any transparency in the bitmap is dropped.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally, so the file handle is released even if compress throws.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 图片缓存大小（M） */
	public static String getBitmapImageCacheSize(Context context) {
		long size = size(StorageUtils.getCacheDirectory(context)) + size(new File(context.getCacheDir(), SHARE_DIR));
		// Converts bytes to megabytes with two decimals, e.g. 3,670,016 bytes gives "3.50".
		return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0);
	}

	public static boolean clearImageAllCache(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		delete(new File(context.getCacheDir(), SHARE_DIR));
		// The result is always true; it does not reflect whether any files were removed.
		return true;
	}

	/**
	 * Sums file lengths recursively; a null or missing path counts as 0, and a directory whose
	 * listFiles returns null adds nothing.
	 */
	private static long size(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long total = 0;
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				total += size(child);
			}
		}
		return total;
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; the share
	 * folder itself is removed too, and saveBmpToSD recreates it.
	 */
	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		f.delete();
	}
}
