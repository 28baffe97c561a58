/*
 * Two static helpers: price text with exactly two decimals, and reflective reading of one field,
 * which logs and returns null on any failure.
 */
package cn.ixtanix.tdplay.utils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class JavaUtil {

	/** 价格文字，两位小数 */
	public static String getFloatParser(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** 反射读取 declaringClass 中声明的字段 */
	public static Object get(Object target, Class<?> declaringClass, String fieldName) {
		try {
			// getDeclaredField finds only fields declared in that exact class, not inherited ones.
			Field f = declaringClass.getDeclaredField(fieldName);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			UtilsLog.e(e);
			return null;
		}
	}
}
