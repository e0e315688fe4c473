/*
 * Checks that a string is non-empty and made only of ASCII letters: "abc" passes, "ab1" does not.
 */
package com.cydetia.view.other.util;

public class LetterUtil {

	/**
	 * 是否英文字母
	 */
	public static boolean isLetter(String str) {
		return str != null && str.length() > 0 && str.matches("[a-zA-Z]+");
	}
}
