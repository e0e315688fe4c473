/*
 * Formats dates with SimpleDateFormat patterns in the default time zone and turns times into short
 * relative labels for display. getDateFot(Date, String) parses the text with parse, which tries a
 * millisecond number and then several patterns. It then hands the resulting Date to
 * getDateFot(Date, Date).
 */
package com.cydetia.view.other.util;

import android.annotation.SuppressLint;

import com.cydetia.android.base.util.StringUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public static String getDateFormat(Date date, String pattern) {
		// A new formatter is built for each call, so no SimpleDateFormat, which is not
		// thread-safe, is ever shared.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getCurrentDate(String pattern) {
		return getDateFormat(new Date(), pattern);
	}

	public static String getDateYMDHMS(Date date) {
		return getDateFormat(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getDateYMDHMSS(Date date) {
		return getDateFormat(date, "yyyy-MM-dd HH:mm:ss.SSS");
	}

	public static String getDateYMDHMSSample(Date date) {
		return getDateFormat(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 用于文件名的时间串
	 */
	public static String getDateNumber(Date date) {
		return getDateFormat(date, "yyyyMMddHHmmss");
	}

	/**
	 * 毫秒数转为时间串
	 */
	public static String formatTime(long time) {
		return getDateYMDHMS(new Date(time));
	}

	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String timeStampToString(Timestamp time) {
		// Timestamp extends Date, so it formats with the same pattern and its nanosecond part is
		// not shown.
		return getDateYMDHMS(time);
	}

	/**
	 * 显示用的时间：刚刚、x分钟前、今天、昨天...
	 */
	public static String getDateFot(Date now, String time) {
		Date date = parse(time);
		if (date == null) {
			// Text that cannot be parsed is returned unchanged, and null becomes an empty string.
			return time == null ? "" : time;
		}
		return getDateFot(now, date);
	}

	public static String getDateFot(Date now, Date date) {
		long diff = now.getTime() - date.getTime();
		// diff is in milliseconds, so 125000 ms gives "2分钟前". A date in the future gives a
		// negative diff and skips both relative labels.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTime(now);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date);
		String hm = getDateFormat(date, "HH:mm");
		// Days of the year are compared only within one year, so the day before the first day of a
		// year uses the full year pattern rather than the yesterday label.
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
			int days = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return "今天 " + hm;
			} else if (days == 1) {
				return "昨天 " + hm;
			}
			return getDateFormat(date, "MM-dd HH:mm");
		}
		return getDateFormat(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 解析时间串（格式化的时间或毫秒数），失败返回null
	 */
	private static Date parse(String time) {
		if (StringUtil.isBlank(time)) {
			return null;
		}
		time = time.trim();
		// A string of ten or more digits is read as epoch milliseconds.
		if (time.matches("\\d{10,}")) {
			return new Date(Long.parseLong(time));
		}
		// Longer patterns come first because parse(String) accepts a matching prefix. The
		// date-only pattern would also accept a string that has a time and would drop that time.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them over.
				format.setLenient(false);
				return format.parse(time);
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}
}
