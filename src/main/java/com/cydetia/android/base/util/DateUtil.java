/*
 * Gives the current time as a Timestamp, and formats a Timestamp as year-month-day
 * hour:minute:second in the device's default time zone.
 */
package com.cydetia.android.base.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 当前时间戳
	 */
	public static Timestamp currentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * 时间戳转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String timeStampToString(Timestamp time) {
		// A fresh SimpleDateFormat per call keeps threads from sharing one instance, which that
		// class does not support.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}
}
