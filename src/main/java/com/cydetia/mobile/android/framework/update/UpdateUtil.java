/*
 * Compares the installed version code with the latest one recorded from the server, which is kept
 * in CacheAppData under a fixed key.
 */
package com.cydetia.mobile.android.framework.update;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * 版本升级的状态
 */
public class UpdateUtil {

	private static final String LATEST_VERSION = "app.update.versionCode";

	/**
	 * 当前安装的版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			// Any lookup failure returns 0, which makes any recorded server version above 0 look
			// newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 记录服务端的最新版本号
	 */
	public static void keepLatestVersion(Context context, int versionCode) {
		CacheAppData.keepInt(context, LATEST_VERSION, versionCode);
	}

	/**
	 * 是否有未安装的新版本（此时请求失败多因版本过旧）
	 */
	public static boolean checkIsUpdate(Context context) {
		// With nothing recorded, the default 0 never exceeds the installed version, so no pending
		// update is reported.
		return CacheAppData.readInt(context, LATEST_VERSION, 0) > getVersionCode(context);
	}
}
