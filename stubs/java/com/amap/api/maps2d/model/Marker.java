/*
 * Stand-in for the AMap 2D map SDK's Marker: a point kept by the map; showInfoWindow asks the
 * map to show its info window, destroy removes it from the map.
 */
package com.amap.api.maps2d.model;

public class Marker {

	/** 标记所在地图的回调 */
	public interface Host {
		void showInfoWindow(Marker marker);

		void remove(Marker marker);
	}

	private final Host host;
	private final MarkerOptions options;

	public Marker(Host host, MarkerOptions options) {
		this.host = host;
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void destroy() {
		host.remove(this);
	}
}
