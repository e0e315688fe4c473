/*
 * Filters android.util.Log output against a minimum level. The level is read once from
 * configuration, and each method checks its own level before logging.
 */
package com.cydetia.mobile.android.tools.log;

import android.util.Log;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * 日志输出，级别由 app.debug.level 控制（DEBUG、INFO、WARN、ERROR，取首字母，默认 DEBUG）
 */
public class Logger {

	/**
	 * A letter's position here is its rank: D=0, I=1, W=2, E=3.
	 */
	private static final String LEVELS = "DIWE";

	private static int level = -1;

	private static boolean enabled(char l) {
		// -1 means the threshold is not loaded yet. It is read on first use and then cached, so
		// later configuration changes have no effect.
		if (level == -1) {
			String value = BaseConfiguration.getDebugLevel();
			int index = value == null || value.trim().length() == 0 ? -1
					: LEVELS.indexOf(value.trim().toUpperCase().charAt(0));
			level = index == -1 ? 0 : index;
		}
		return LEVELS.indexOf(l) >= level;
	}

	public static void D(String tag, String msg) {
		if (enabled('D')) {
			// String.valueOf turns a null message into the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void I(String tag, String msg) {
		if (enabled('I')) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void W(String tag, String msg) {
		if (enabled('W')) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void E(String msg) {
		E("Logger", msg);
	}

	public static void E(String tag, String msg) {
		if (enabled('E')) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void E(String tag, Throwable e) {
		E(tag, e == null ? null : e.getMessage(), e);
	}

	public static void E(String tag, String msg, Throwable e) {
		if (enabled('E')) {
			Log.e(tag, String.valueOf(msg), e);
		}
	}
}
