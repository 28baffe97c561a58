/*
 * Builds cache file paths for photos and copies the content behind a Uri into a new cache file.
 * getSDPath picks external storage when it is mounted, else the app cache directory, and creates
 * the cache subfolder. getCacheFileName adds a timestamped name to that folder, and copyUriToFile
 * writes into such a file.
 */
package cn.ixtanix.storylib.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ToolsForPhoto {

	public static final String filenamestart = "/damai_temp";
	public static final String filenameend = ".jpg";
	public static final String CACHE = "damai/cache_photo";

	/** @return xxx/ "damai/cache_photo" */
	public static String getSDPath(Context context) {
		final File sdDir;
		// When external storage is not mounted, the app's private cache directory is used instead,
		// so a path is still returned.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			sdDir = Environment.getExternalStorageDirectory();
		} else {
			sdDir = context.getCacheDir();
		}
		final File f = new File(sdDir.getAbsolutePath() + File.separator + CACHE);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	public static String getCacheFileName(Context context) {
		// The name is the directory plus "/damai_temp_" plus the current milliseconds plus ".jpg",
		// so two calls in the same millisecond give the same path.
		return getSDPath(context) + filenamestart + "_" + System.currentTimeMillis() + filenameend;
	}

	public static String getuploadFIleName(Context context, String filePath) {
		String filep;
		// The last four characters are dropped, which removes a four-character extension such as
		// ".jpg"; for example "a/b.jpg" becomes "a/b_2.jpg". A path shorter than four characters
		// throws StringIndexOutOfBoundsException.
		filep = filePath.substring(0, filePath.length() - 4);
		return filep + "_2" + filenameend;
	}

	/**
	 * 将uri指向的照片保存到sd卡
	 */
	public static String copyUriToFile(Context context, Uri uri) {

		String fosfile = null;
		File photofile = null;
		InputStream ins = null;
		FileOutputStream fos = null;
		try {
			ins = context.getContentResolver().openInputStream(uri);
			fosfile = getCacheFileName(context);
			photofile = new File(fosfile);
			photofile.createNewFile();
			// 将图片保存到文件
			fos = new FileOutputStream(fosfile);
			byte[] data = new byte[128];
			int i = 0;
			while ((i = ins.read(data)) != -1) {
				fos.write(data, 0, i);
			}
			fos.close();
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (photofile != null) {
				photofile.delete();
			}
			photofile = null;
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception ignored) {
			}
			try {
				if (ins != null) ins.close();
			} catch (Exception ignored) {
			}
		}
		// Callers get either a path to a non-empty file or null, and null covers both a failed
		// copy and an empty result.
		if (photofile == null || photofile.length() <= 0)
			fosfile = null;
		return fosfile;
	}
}
