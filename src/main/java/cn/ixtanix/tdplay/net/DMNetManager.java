/*
 * Turns a parameter map into a URL query string.
 */
package cn.ixtanix.tdplay.net;

import java.net.URLEncoder;
import java.util.Map;

public class DMNetManager {

	/**
	 * 参数拼成 "?k1=v1&k2=v2"（值按 UTF-8 编码，值为 null 的参数不发送）；无参数返回 ""。
	 */
	public static String buildUrl(Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			// The first kept parameter gets ? and later ones get &; e.g. {a=null, b="x y"} gives
			// "?b=x+y", and a map of only null values gives "".
			sb.append(sb.length() == 0 ? "?" : "&");
			try {
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), NetConstants.ENCODING));
			} catch (Exception e) {
				sb.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}
}
