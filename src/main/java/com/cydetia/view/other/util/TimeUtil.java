/*
 * Time helpers that format epoch values as relative or fixed Chinese-labelled text, parse
 * "yyyy-MM-dd HH:mm:ss" strings, and decide whether cached data is stale. saveLastReqTime stores
 * the current milliseconds under a cache key, and useNetRequest later compares a stored value
 * against a maximum age.
 */
package com.cydetia.view.other.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * Takes epoch seconds. For example, a gap of 7200s gives "2小时前", while exactly 3600s is not
	 * over an hour and gives "60分钟前". Future times give "刚刚".
	 */
	public static String converTime(long time) {
		String timeStatus = "";
		long curTime = System.currentTimeMillis() / 1000;

		long res = curTime - time;

		if (res > 24 * 60 * 60) {
			timeStatus = res / (24 * 60 * 60) + "天前";
		} else if (res > 60 * 60) {
			timeStatus = res / (60 * 60) + "小时前";
		} else if (res > 60) {
			timeStatus = res / 60 + "分钟前";
		} else {
			timeStatus = "刚刚";
		}

		return timeStatus;
	}

	/**
	 * Input is in seconds; it is multiplied by 1000 for Date.
	 */
	public static String getStandardTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
		Date date = new Date(time * 1000);
		sdf.format(date);

		return sdf.format(date);
	}

	public static String getNowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date();
		sdf.format(date);

		return sdf.format(date);
	}

	// 规范化时间字符串格式,无法解析时返回null
	public static String String2TimeStamp(String strDate) {
		Timestamp time = new Timestamp(System.currentTimeMillis());// 获取系统当前时间

		String str = null;

		try {
			// Needs Timestamp's escape format with time and seconds. The result is Timestamp's own
			// string form, which always carries a fraction such as ".0", and null comes back on
			// any parse failure.
			str = Timestamp.valueOf(strDate).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String getTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置时间格式
		return sdf.format(new Date());// 获取当前时间
	}

	public static String getTime(Long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置时间格式
		return sdf.format(new Date(times));
	}

	/**
	 * 解析时间字符串为毫秒数,解析失败返回0
	 * 
	 * @param time
	 * @return
	 */
	public static Long getTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置时间格式
		long times;
		try {
			// An unparseable string gives 0, which useNetRequest then treats as very old.
			times = sdf.parse(time).getTime();
		} catch (ParseException e) {
			times = 0;
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * 保存本次请求时的时间戳
	 * 
	 * @param context
	 * @param cacheTimeInfo
	 */
	public static void saveLastReqTime(Context context, String cacheTimeInfo) {
		// Stored as a decimal milliseconds string, which useNetRequest reads back with
		// Long.parseLong.
		long currentTimeMillis = System.currentTimeMillis();
		DJCacheUtil.keep(cacheTimeInfo, String.valueOf(currentTimeMillis));
	}

	/**
	 * 
	 * 主要用于判断某些数据请求是否需要走出网络
	 * 
	 * @param cacheTime
	 * @param maxTime
	 * @return
	 */
	public static boolean useNetRequest(String cacheTime, long maxTime) {
		// Empty cache values always force a network request. Values that are not plain numbers are
		// parsed as formatted times, and maxTime is in milliseconds.
		boolean useNetReq = true;
		if (!StringUtil.isEmpty(cacheTime)) {
			long previousMillis;
			try {
				previousMillis = Long.parseLong(cacheTime);
			} catch (NumberFormatException e) {
				previousMillis = TimeUtil.getTime(cacheTime);
			}
			long currentTimeMillis = System.currentTimeMillis();

			if ((currentTimeMillis - previousMillis) <= maxTime) {
				useNetReq = false;
			}
		}
		return useNetReq;
	}

	/**
	 * 将秒数转换为 分:秒
	 * 
	 * @param time
	 * @return
	 */
	public static String convertTime(int time) {
		// For example, 125 seconds gives "02:05"; minutes are not wrapped, so 6000 gives "100:00".
		return String.format("%02d:%02d", time/60, time%60);
	}
}
