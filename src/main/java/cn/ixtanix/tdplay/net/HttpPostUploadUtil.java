/*
 * Sends multipart/form-data POST requests built by hand. begin sets the method and content type
 * and opens the body stream; each text field and file then becomes a part delimited by the
 * boundary, and end writes the closing boundary and reads the reply. Both formUpload overloads
 * follow that order, because the closing line has to follow the last part and the status can only
 * be read once the body is closed. Any exception, including a missing file, is printed and turned
 * into a null result.
 */
package cn.ixtanix.tdplay.net;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传
 */
public class HttpPostUploadUtil {
	/**
	 * Used for every part line and the closing line, and also sent in the Content-Type header.
	 */
	private static final String BOUNDARY = "----DamaiFormBoundary7d4a6d158c9";

	/**
	 * @param textMap 文本字段（可为 null）
	 * @param fileMap 字段名 → 本地文件路径（可为 null）
	 * @return 返回内容，失败返回 null
	 */
	public static String formUpload(String url, Map<String, String> textMap, Map<String, String> fileMap) {
		try {
			HttpURLConnection conn = DMHttpApi.open(url);
			try {
				DataOutputStream out = begin(conn);
				if (textMap != null) {
					for (Map.Entry<String, String> entry : textMap.entrySet()) {
						// A null text value is skipped, so the field is absent rather than empty.
						if (entry.getValue() == null) {
							continue;
						}
						// Part header: a boundary line, a Content-Disposition line with the field
						// name, then a blank line before the value; e.g. field uid with value 7 is
						// followed by 7 and a CRLF.
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
								+ "\"\r\n\r\n").getBytes(NetConstants.ENCODING));
						out.write(entry.getValue().getBytes(NetConstants.ENCODING));
						// The CRLF ends this part's body before the next boundary line.
						out.write("\r\n".getBytes());
					}
				}
				if (fileMap != null) {
					for (Map.Entry<String, String> entry : fileMap.entrySet()) {
						writeFile(out, entry.getKey(), entry.getValue());
					}
				}
				return end(conn, out);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 多个文件，每个 map 为 字段名 → 本地文件路径
	 */
	public static String formUpload(String url, List<HashMap<String, String>> fileMaps) {
		try {
			HttpURLConnection conn = DMHttpApi.open(url);
			try {
				DataOutputStream out = begin(conn);
				// Maps are written in list order; within each HashMap the order follows its
				// iteration order, not insertion order.
				for (HashMap<String, String> map : fileMaps) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						writeFile(out, entry.getKey(), entry.getValue());
					}
				}
				return end(conn, out);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static DataOutputStream begin(HttpURLConnection conn) throws IOException {
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		return new DataOutputStream(conn.getOutputStream());
	}

	private static void writeFile(DataOutputStream out, String name, String path) throws IOException {
		// A null path leaves this field out instead of failing.
		if (path == null) {
			return;
		}
		File file = new File(path);
		// The file part names the file by its base name and sends it as generic binary.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(NetConstants.ENCODING));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		out.write("\r\n".getBytes());
	}

	private static String end(HttpURLConnection conn, DataOutputStream out) throws IOException {
		// The closing boundary ends with two dashes; closing the stream completes the body before
		// the status is read.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes());
		out.close();
		// A non-200 reply gives null, the same as a thrown exception.
		return conn.getResponseCode() == 200 ? DMHttpApi.read(conn.getInputStream()) : null;
	}
}
