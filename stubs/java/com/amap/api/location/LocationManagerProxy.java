/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: reports the device's location from
 * Android's LocationManager ("lbs" = network provider, plus GPS once enabled) as AMapLocation
 * fixes, with city and address from Android's Geocoder when one is present.
 * A minTime of -1 asks for a single fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager locationManager;
	private boolean gpsEnable;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		this.gpsEnable = enable;
	}

	private String provider(String provider) {
		return "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
	}

	public boolean isProviderEnabled(String provider) {
		try {
			return locationManager != null && locationManager.isProviderEnabled(provider(provider));
		} catch (RuntimeException e) {
			return false;
		}
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		if (locationManager == null || listener == null) {
			return;
		}
		removeUpdates(listener);
		final boolean once = minTime < 0;
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (once) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		listeners.put(listener, l);
		try {
			String[] providers = gpsEnable ? new String[] { provider(provider), LocationManager.GPS_PROVIDER }
					: new String[] { provider(provider) };
			Location last = null;
			for (String p : providers) {
				if (locationManager.getAllProviders().contains(p)) {
					locationManager.requestLocationUpdates(p, Math.max(minTime, 0), minDistance, l, Looper.getMainLooper());
					Location known = locationManager.getLastKnownLocation(p);
					if (known != null && (last == null || known.getTime() > last.getTime())) {
						last = known;
					}
				}
			}
			if (last != null) {
				// 先报最近一次的位置（与 SDK 一样异步回调）
				final Location fix = last;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						LocationListener current = listeners.get(listener);
						if (current != null) {
							current.onLocationChanged(fix);
						}
					}
				});
			}
		} catch (SecurityException e) {
			// 没有定位权限
			listeners.remove(listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null && locationManager != null) {
			locationManager.removeUpdates(l);
		}
	}

	public void destroy() {
		for (LocationListener l : listeners.values()) {
			if (locationManager != null) {
				locationManager.removeUpdates(l);
			}
		}
		listeners.clear();
	}

	/**
	 * City, address and POI name come from Android's Geocoder in this stub, so they stay null when
	 * no geocoder is present or the lookup throws. The AMap SDK fills them from its own location
	 * service instead.
	 */
	private AMapLocation toAMapLocation(Location location) {
		AMapLocation aMapLocation = new AMapLocation(location);
		try {
			if (Geocoder.isPresent()) {
				List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					Address a = list.get(0);
					aMapLocation.setCity(a.getLocality());
					aMapLocation.setAddress(a.getAddressLine(0));
					aMapLocation.setPoiName(a.getFeatureName());
				}
			}
		} catch (Exception e) {
			// 无地址信息时只报坐标
		}
		return aMapLocation;
	}
}
