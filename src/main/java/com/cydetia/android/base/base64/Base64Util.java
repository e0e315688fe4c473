/*
 * Turns a byte array into a single-line Base64 string, and passes null through as null.
 */
package com.cydetia.android.base.base64;

import android.util.Base64;

/**
 * Base64 编码工具
 */
public class Base64Util {

	/**
	 * 编码为不换行的Base64字符串
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
