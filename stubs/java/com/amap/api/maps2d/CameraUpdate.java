/*
 * Stand-in for the AMap 2D map SDK's CameraUpdate: a new centre and/or zoom (null = unchanged).
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
