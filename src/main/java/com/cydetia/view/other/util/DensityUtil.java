/*
 * Passes dip2px straight to PhoneUtil.dip2px and adds no conversion of its own.
 */
package com.cydetia.view.other.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return PhoneUtil.dip2px(context, dpValue);
	}
}
