/*
 * Reads and writes app-wide key-value settings in one private SharedPreferences file named by
 * BaseConstant.CACHE_APP_DATA. Callers either take an instance from getInstance(context) and use
 * keep/read, or call the static typed helpers with a Context each time. Both routes use the same
 * file. Every write uses commit, so the value is saved to disk before the call returns.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * 应用级数据缓存（与用户无关），保存在 SharedPreferences
 */
public class CacheAppData {

	private SharedPreferences sp;

	private CacheAppData(Context context) {
		sp = preferences(context);
	}

	/**
	 * Builds a new object on every call; no instance is cached.
	 */
	public static CacheAppData getInstance(Context context) {
		return new CacheAppData(context);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(BaseConstant.CACHE_APP_DATA, Context.MODE_PRIVATE);
	}

	public void keep(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String read(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public static void keep(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Returns null when the key was never stored.
	 */
	public static String read(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void keepInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	public static int readInt(Context context, String key, int defaultValue) {
		return preferences(context).getInt(key, defaultValue);
	}

	public static void keepLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).commit();
	}

	public static long readLong(Context context, String key, long defaultValue) {
		return preferences(context).getLong(key, defaultValue);
	}

	public static void keepBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}
}
