/*
 * Converts date strings between formats using SimpleDateFormat in the China locale, with a new
 * formatter for each call. The parsing methods turn failures into a fallback value instead of
 * throwing: the input string, an empty string, "0" or null, depending on the method.
 */
package cn.ixtanix.tdplay.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateAndTimeUtil {
	/**
	 * Indexed 0 to 6 from Sunday, matching Calendar.DAY_OF_WEEK minus one.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static Date parse(String date, String fmt) throws Exception {
		// A new instance on each call avoids sharing a SimpleDateFormat between threads. parse
		// reads a leading match, so text after the pattern is ignored.
		return new SimpleDateFormat(fmt, Locale.CHINA).parse(date);
	}

	private static String format(Date date, String fmt) {
		return new SimpleDateFormat(fmt, Locale.CHINA).format(date);
	}

	/** 日期由 inFmt 转为 outFmt；解析失败返回原文 */
	public static String fmtDate(String date, String inFmt, String outFmt) {
		try {
			// Parsing is lenient by default, so out-of-range fields roll over instead of failing.
			return format(parse(date, inFmt), outFmt);
		} catch (Exception e) {
			return date;
		}
	}

	/** 当前时间 */
	public static String getDate(String fmt) {
		return format(new Date(), fmt);
	}

	private static int dayOfWeek(String date, String fmt) throws Exception {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parse(date, fmt));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this yields 0 to 6, matching WEEK.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** "0".."6"，周日为 "0" */
	public static String getDayOfWeek(String date, String fmt) {
		try {
			return String.valueOf(dayOfWeek(date, fmt));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDayOfWeekForText(String date, String fmt) {
		try {
			return WEEK[dayOfWeek(date, fmt)];
		} catch (Exception e) {
			return "";
		}
	}

	/** idx = DAY_OF_WEEK - 1，0 为周日 */
	public static String getTextOfWeek(int idx) {
		// The double modulo wraps any int, negatives included, into 0..6. For example, idx 7 gives
		// index 0 (Sunday) and -1 gives 6 (Saturday).
		return WEEK[(idx % 7 + 7) % 7];
	}

	/** date 减去 hours 小时（-24 即下一天） */
	public static String getBeforeTime(String date, String inFmt, int hours, String outFmt) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(parse(date, inFmt));
			// Negating hours means a positive value moves back; for example, hours 3 turns 10:00
			// into 07:00, and crossing midnight changes the day.
			cal.add(Calendar.HOUR_OF_DAY, -hours);
			return format(cal.getTime(), outFmt);
		} catch (Exception e) {
			return date;
		}
	}

	public static String getYearConcactDay() {
		return getDate("yyyyMMdd");
	}

	/** t2 - t1，unit 为 "s" 秒、"m" 分、"h" 时、"d" 天 */
	public static String cntTimeDifference(String t1, String t2, String fmt, String unit) {
		try {
			// For example, t1 10:00:00 and t2 11:30:00 with format HH:mm:ss differ by 5,400,000
			// ms; unit "m" gives "90", and "h" gives "1" because long division truncates toward
			// zero. The result is negative when t2 comes before t1.
			long ms = parse(t2, fmt).getTime() - parse(t1, fmt).getTime();
			// Any unit other than d, h or m, including null, falls back to seconds.
			long div = "d".equals(unit) ? 86400000L : "h".equals(unit) ? 3600000L : "m".equals(unit) ? 60000L : 1000L;
			return String.valueOf(ms / div);
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Uses a fixed 24-hour pattern and returns null instead of throwing, so callers must check the
	 * result.
	 */
	public static Date getFormatString(String date) {
		try {
			return parse(date, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			return null;
		}
	}
}
