/*
 * Helpers for the sign-in calendar pager, two-digit zero padding and building community form URLs.
 */
package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;

import java.util.Calendar;

public class Utils {

	/**
	 * 签到日历翻页的中间页（当前月）
	 */
	private static final int CURRENT_MONTH_POSITION = 500;

	/**
	 * 翻页位置对应的月份
	 */
	public static Calendar getSelectCalendar(int position) {
		Calendar calendar = Calendar.getInstance();
		// Setting day 1 first makes the result the first day of the target month, keeping the
		// current time of day. Position 500 is the current month, 499 the month before and 501 the
		// month after.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, position - CURRENT_MONTH_POSITION);
		return calendar;
	}

	/**
	 * 不足两位时左补0
	 */
	public static String LeftPad_Tow_Zero(int number) {
		// 7 gives "07" and 12 gives "12".
		return number < 10 ? "0" + number : String.valueOf(number);
	}

	/**
	 * 已加入社区的信息采集表单地址
	 */
	public static String getClectFormUrl(Context context, MCommunity community) {
		return Configuration.getWebUrl(context, R.string.form_collect_show) + "?formID=" + community.getColInfoFormID()
				+ "&communityID=" + community.getcID();
	}

	/**
	 * 申请加入社区时的信息采集表单地址
	 */
	public static String getAddClectFormUrl(Context context, MCommunity community) {
		// Builds the same URL as getClectFormUrl with the isJoin=1 flag added.
		return getClectFormUrl(context, community) + "&isJoin=1";
	}
}
