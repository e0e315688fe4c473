/*
 * Stand-in for the AMap 2D map SDK's UiSettings: keeps the map's control settings.
 */
package com.amap.api.maps2d;

public class UiSettings {

	boolean myLocationButtonEnabled;
	boolean zoomControlsEnabled = true;
	int logoPosition;

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		this.zoomControlsEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		this.logoPosition = position;
	}
}
