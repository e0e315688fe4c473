/*
 * Small device helpers: one converts dip to pixels using the screen density, and one reads the
 * app's version name.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;

/**
 * 手机相关工具
 */
public class PhoneUtil {

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest before the cast truncates, e.g. 3dip at density 1.5 is 4.5
		// + 0.5 = 5.0, giving 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 应用版本名称
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
