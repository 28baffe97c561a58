/*
 * Performs blocking HTTP calls over HttpURLConnection and returns bodies as strings. open sets the
 * timeouts and turns off the platform cache, and read drains and closes a stream; both are shared
 * with the upload helper in this package. The ETag variant works with DMHttpConnection's file
 * cache: it reads the stored entry before the request and writes a new one after a 200.
 */
package cn.ixtanix.tdplay.net;

import android.content.Context;

import cn.ixtanix.tdplay.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP GET/POST（HttpURLConnection，UTF-8）
 */
public class DMHttpApi {
	/**
	 * Applied to both connect and read, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	/** GET，返回内容；非 200 返回 null */
	public static String getString(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// disconnect runs in finally after the body is read, on every path.
			return conn.getResponseCode() == 200 ? read(conn.getInputStream()) : null;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET。isNetData 为 true 时带上缓存的 ETag 做条件请求：304 时返回缓存内容，200 时写入缓存。
	 */
	public static DMHttpResultEntity getString(String url, boolean isNetData) throws IOException {
		Context context = MyApplication.getSelf();
		// The cache is consulted only when isNetData is true; otherwise no If-None-Match header is
		// sent and nothing is stored.
		SDCardCashEntity cache = isNetData ? DMHttpConnection.readCacheDirectly(url, context) : null;
		HttpURLConnection conn = open(url);
		try {
			if (cache != null && cache.etag != null) {
				conn.setRequestProperty("If-None-Match", cache.etag);
			}
			DMHttpResultEntity result = new DMHttpResultEntity();
			result.resultCode = conn.getResponseCode();
			// On 200 the body is read and, for cached calls, stored with the new ETag header,
			// which may be null.
			if (result.resultCode == 200) {
				result.date = read(conn.getInputStream());
				if (isNetData) {
					DMHttpConnection.writeCache(url, result.date, conn.getHeaderField("ETag"), context);
				}
			} else if (result.resultCode == 304 && cache != null) {
				result.date = cache.data;
			} else if (conn.getErrorStream() != null) {
				result.date = read(conn.getErrorStream());
			}
			return result;
		} finally {
			conn.disconnect();
		}
	}

	/** POST 表单，返回内容；非 200 返回 null */
	public static String getStringPost(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are left out of the body; keys are written as they are and only
				// values are encoded, e.g. a="x y" becomes a=x+y.
				if (entry.getValue() == null) {
					continue;
				}
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), NetConstants.ENCODING));
			}
		}
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body has to be fully written before getResponseCode, which completes the
			// request.
			out.write(body.toString().getBytes(NetConstants.ENCODING));
			out.close();
			return conn.getResponseCode() == 200 ? read(conn.getInputStream()) : null;
		} finally {
			conn.disconnect();
		}
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// Turns off HttpURLConnection's own caching, so ETag handling stays with DMHttpConnection.
		conn.setUseCaches(false);
		return conn;
	}

	static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The whole body is buffered before decoding, so a multi-byte character split across
			// two 4 KB reads still decodes correctly.
			return out.toString(NetConstants.ENCODING);
		} finally {
			in.close();
		}
	}
}
