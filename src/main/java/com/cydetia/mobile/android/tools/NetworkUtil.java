/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, and
 * whether that connection is Wi-Fi. Both checks share one lookup helper.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated the same as having no active network, so both
		// public checks then return false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean checkNetActive(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否为WIFI连接
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
