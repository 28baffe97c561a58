/*
 * Fetches an image over HTTP on the calling thread, which therefore has to be a background thread,
 * and decodes the body into a Bitmap.
 */
package cn.ixtanix.tdplay.imagedeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载图片，失败返回 null
 */
public class ImageDownLoader {

	public static Bitmap DownLoad(String url, Context context, boolean useCache) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 yields null without reading the body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, so null covers both network
				// and format failures.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
