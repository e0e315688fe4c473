/*
 * Parses numbers from boxed values or strings, returning a default instead of throwing.
 */
package com.cydetia.view.other.util;

/**
 * 数字解析，解析失败时返回默认值
 */
public class NumberParser {

	public static int parseInteger(Integer value) {
		return parseInteger(value, 0);
	}

	public static int parseInteger(Integer value, int defaultValue) {
		// A null Integer maps to defaultValue, which is 0 in the one-argument form.
		return value == null ? defaultValue : value.intValue();
	}

	public static int parseString(String value, int defaultValue) {
		// Catching Exception covers both a null value, which fails at trim, and bad text. " 42 "
		// gives 42, while "4.2" or null gives defaultValue.
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double parseDouble(String value) {
		return parseDoubleString(value, 0d);
	}

	public static double parseDoubleString(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long parserLongString(String value) {
		return parserLongString(value, 0L);
	}

	public static long parserLongString(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
