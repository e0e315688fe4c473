/*
 * Device helpers that convert dp to pixels and read the app's version name.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 手机相关工具类
 */
public class PhoneUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前版本名
	 */
	public static String getCurrentVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// Any failure to read the package info yields an empty string.
			return "";
		}
	}
}
