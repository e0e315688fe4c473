/*
 * Stand-in for the AMap 2D map SDK's MapView: a plain layout (no map tiles) that holds the AMap
 * state; it shows the marker info window as a child, reports the camera once the map is shown
 * and stops/restarts the my-location layer with the activity's lifecycle.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final AMap aMap = new AMap(this);
	private boolean loaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return aMap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		aMap.setLocationActive(true);
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					aMap.loaded();
				}
			});
		}
	}

	public void onPause() {
		aMap.setLocationActive(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		aMap.setMyLocationEnabled(false);
	}
}
