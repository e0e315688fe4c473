/*
 * Converts between String lists and String arrays.
 */
package com.cydetia.view.other.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {

	public static String[] listToArray(List<String> list) {
		return list.toArray(new String[list.size()]);
	}

	public static List<String> arrayToList(String[] array) {
		// Copying into an ArrayList gives a resizable list, unlike the fixed-size view that
		// Arrays.asList returns.
		return new ArrayList<String>(Arrays.asList(array));
	}
}
