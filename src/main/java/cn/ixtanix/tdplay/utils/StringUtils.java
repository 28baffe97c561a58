/*
 * Static string checks (empty, phone number, email) and an MD5 hex digest; null input gives false
 * or null instead of throwing.
 */
package cn.ixtanix.tdplay.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 11 位手机号，以 1 开头 */
	public static boolean validatePhoneNumber(String phone) {
		// Exactly eleven digits, the first being 1.
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	public static boolean validateEmail(String email) {
		// The domain needs at least one dot, so an address without a dot after the @ fails.
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 小写十六进制 MD5 */
	public static String getMD5Str(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes from printing as eight hex digits; each
				// byte yields two characters, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
