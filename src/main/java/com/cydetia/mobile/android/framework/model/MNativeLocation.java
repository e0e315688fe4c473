/*
 * Serializable holder for a device location result: a city name, an address, and longitude and
 * latitude kept as strings rather than numbers. Each field is set and read through plain
 * accessors.
 */
package com.cydetia.mobile.android.framework.model;

import java.io.Serializable;

/**
 * 本机定位结果
 */
public class MNativeLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityName;

	// 经度
	private String lng;

	// 纬度
	private String lat;

	private String addr;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
