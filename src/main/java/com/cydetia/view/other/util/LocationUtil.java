/*
 * Reports whether either the GPS or the network location provider is enabled. A missing
 * LocationManager counts as off.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {

	/**
	 * GPS或网络定位是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return false;
		}
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
