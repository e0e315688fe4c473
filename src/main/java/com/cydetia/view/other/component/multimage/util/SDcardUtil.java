/*
 * True only when external storage is mounted for reading and writing.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.Environment;

public class SDcardUtil {

	/**
	 * 是否有可用的外部存储
	 */
	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
