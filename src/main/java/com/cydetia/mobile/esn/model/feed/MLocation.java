/*
 * Holds a place: an lID, a name and address, latitude and longitude, a GPS timestamp, a fixed flag
 * and a source string.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 位置
 */
public class MLocation implements Serializable {

	private static final long serialVersionUID = 4021808666715772461L;

	private String lID;

	private String name;

	private String addr;

	/**
	 * Kept as a string rather than a number, so callers must parse it themselves and handle null
	 * or malformed text.
	 */
	private String lat;

	/**
	 * Like lat, this is a string that callers parse; nothing pairs or checks it against lat.
	 */
	private String lon;

	/**
	 * Stored as an opaque string; no time parsing or zone handling is done here.
	 */
	private String gpsTimestamp;

	// 是否固定位置
	private boolean fixed;

	// 来源
	private String from;

	public String getlID() {
		return lID;
	}

	public void setlID(String lID) {
		this.lID = lID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getGpsTimestamp() {
		return gpsTimestamp;
	}

	public void setGpsTimestamp(String gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}

	/**
	 * A primitive boolean, so an unset location reads as not fixed rather than null.
	 */
	public boolean getFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/**
	 * Stores the source string as given; no getter is declared in this class.
	 */
	public void setFrom(String from) {
		this.from = from;
	}

}
