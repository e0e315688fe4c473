/*
 * Keeps one process-wide AMap location session and fans each successful fix out to registered
 * callbacks. Callers register a DJLocationListener through startLocation, either as persistent or
 * as one-shot. The inner LocationListener stores each fix in the static mNativeLocation, notifies
 * one-shot listeners before persistent ones, and then empties the one-shot list. Updates stop once
 * both lists are empty, and the static getters expose the last fix.
 */
package com.cydetia.mobile.android.framework.service;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocationService {
	private LocationManagerProxy mLocationManagerProxy;
	private static final String TAG = LocationService.class.getSimpleName();
	private LocationListener mLocationListener = new LocationListener();
	private List<DJLocationListener> locationListeners = new ArrayList<LocationService.DJLocationListener>();
	private List<DJLocationListener> onceLocationListener = new ArrayList<LocationService.DJLocationListener>();

	private static LocationService locationService;
	/**
	 * Holds the last successful fix, shared by every caller of the static getters. It is null
	 * until the first fix arrives.
	 */
	private static MNativeLocation mNativeLocation;

	public class LocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(Location loc) {
		}

		@Override
		public void onProviderDisabled(String arg0) {
		}

		@Override
		public void onProviderEnabled(String arg0) {
		}

		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A fix that is null or carries a non-zero AMap error code is ignored, so listeners
			// hear only successful results.
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				mNativeLocation = new MNativeLocation();
				mNativeLocation.setCityName(amapLocation.getCity());
				mNativeLocation.setLng(amapLocation.getLongitude() + "");
				mNativeLocation.setLat(amapLocation.getLatitude() + "");
				mNativeLocation.setAddr(amapLocation.getAddress());
				Logger.I(TAG, "定位成功：longitude = " + mNativeLocation.getLng() + ";latitude = " + mNativeLocation.getLat());
				callback(onceLocationListener);
				callback(locationListeners);
				onceLocationListener.clear();
				// Example: startLocation(true, l) with no persistent listeners notifies l once,
				// clears it, and stops updates here. A plain startLocation() with no listener also
				// stops after the first fix.
				if (locationListeners.size() == 0 && onceLocationListener.size() == 0) {
					stopLocation();
				}
			}
		}

	}

	public interface DJLocationListener {

		void onLocationChanged(MNativeLocation mNativeLocation);
	}

	private LocationService() {
	}

	public static LocationService getInstance() {
		if (locationService == null) {
			locationService = new LocationService();
		}
		return locationService;
	}

	public void startLocation() {
		startLocation(false);
	}

	public void startLocation(DJLocationListener listener) {
		startLocation(false, listener);
	}

	public void startLocation(boolean isOnce) {
		startLocation(isOnce, null);
	}

	public void startLocation(boolean isOnce, DJLocationListener listener) {
		if (listener != null) {
			if (isOnce) {
				onceLocationListener.add(listener);
			} else {
				locationListeners.add(listener);
			}
		}
		if (mLocationManagerProxy == null) {
			// The proxy is built lazily from the application context and set back to null by
			// stopLocation, so a later start creates a fresh proxy with GPS enabled.
			mLocationManagerProxy = LocationManagerProxy.getInstance(DJUtil.application());
			mLocationManagerProxy.setGpsEnable(true);
		}
		// Updates are requested again on every call, with an interval of 60 × 1000 = 60000 ms and
		// a distance argument of 10, always through the same inner listener.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 10, mLocationListener);
	}

	public void removeListener(DJLocationListener listener) {
		locationListeners.remove(listener);
		onceLocationListener.remove(listener);
		if (locationListeners.size() == 0 && onceLocationListener.size() == 0) {
			stopLocation();
		}
	}

	public void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mLocationListener);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
	}

	private void callback(List<DJLocationListener> listener) {

		// Iterates over a copy so a listener may call removeListener or startLocation during its
		// callback without changing the list being walked.
		for (DJLocationListener djl : new ArrayList<DJLocationListener>(listener)) {
			djl.onLocationChanged(mNativeLocation);
		}
	}

	public void destory() {
		stopLocation();
		onceLocationListener.clear();
		locationListeners.clear();
	}

	public static String getLongitude() {
		return mNativeLocation != null ? mNativeLocation.getLng() : null;
	}

	public static String getLatitude() {
		return mNativeLocation != null ? mNativeLocation.getLat() : null;
	}

}
