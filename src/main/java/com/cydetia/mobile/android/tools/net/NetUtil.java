/*
 * Null-safe wrapper that reports whether the device currently has a connected network.
 */
package com.cydetia.mobile.android.tools.net;

import android.content.Context;

import com.cydetia.mobile.android.tools.NetworkUtil;

/**
 * 网络请求前的检查
 */
public class NetUtil {

	/**
	 * 是否可以访问网络
	 */
	public static boolean checkNet(Context context) {
		return context != null && NetworkUtil.checkNetActive(context);
	}
}
