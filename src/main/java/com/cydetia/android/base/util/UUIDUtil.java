/*
 * Generates identifiers: a 32-character hex UUID string, and a numeric one built from the clock
 * plus a random part.
 */
package com.cydetia.android.base.util;

import java.util.UUID;

/**
 * 唯一标识生成
 */
public class UUIDUtil {

	/**
	 * 32位UUID（去掉横线）
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 数字形式的唯一ID：毫秒时间加随机数
	 */
	public static String LongUUID() {
		long random = Math.abs(UUID.randomUUID().getLeastSignificantBits() % 100000L);
		// Millis times 100000 plus a value in 0..99999 taken from the absolute remainder; millis
		// 1000 with remainder -42 gives "100000042".
		return String.valueOf(System.currentTimeMillis() * 100000L + random);
	}
}
