/*
 * Checks whether external storage is mounted with both read and write access.
 */
package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtil {

	/**
	 * SD卡是否已挂载可读写
	 */
	public static boolean checkSDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
