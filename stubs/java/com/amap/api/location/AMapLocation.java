/*
 * Stand-in for the AMap location SDK's fix: an android Location with the error code, city,
 * address and POI name the app reads.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapException aMapException = new AMapException(0);
	private String city;
	private String address;
	private String poiName;

	public AMapLocation(Location l) {
		super(l);
	}

	public AMapException getAMapException() {
		return aMapException;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
}
