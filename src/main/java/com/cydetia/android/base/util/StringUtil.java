/*
 * Null-tolerant empty and blank checks for strings, collections and maps, plus small text helpers
 * for joining, truncating and removing characters not allowed in file names.
 */
package com.cydetia.android.base.util;

import java.util.Collection;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 为null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 集合为null或没有元素
	 */
	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * Map为null或没有元素
	 */
	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 为null或只含空白字符
	 */
	public static boolean isBlank(String str) {
		// Unlike isEmpty, a string of only spaces counts as blank because trim removes the spaces
		// before the length test.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * null转为空串
	 */
	public static String filterNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 用下划线连接各个字符串
	 */
	public static String makeupStringWithUnderline(String... strs) {
		StringBuilder sb = new StringBuilder();
		// The separator goes before every element except the first: ("a","b","c") gives "a_b_c",
		// no arguments give "", and a null element is appended as the text null.
		for (int i = 0; i < strs.length; i++) {
			if (i > 0) {
				sb.append("_");
			}
			sb.append(strs[i]);
		}
		return sb.toString();
	}

	/**
	 * 超过长度时截断并以...结尾
	 */
	public static String getLimitLengthString(String str, int length) {
		if (str == null) {
			return "";
		}
		// Example: ("abcdef", 3) gives "abc..." and ("abc", 3) is returned unchanged. A negative
		// length makes substring throw.
		if (str.length() <= length) {
			return str;
		}
		return str.substring(0, length) + "...";
	}

	/**
	 * 去掉不能用作文件名的字符
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return null;
		}
		// Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
		// pipe, carriage return, newline and tab, then trims, so " a/b:c " becomes "abc".
		return str.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "").trim();
	}
}
