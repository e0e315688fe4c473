/*
 * Stand-in for the AMap 2D map SDK's AMap: the map's state (camera, markers, my-location layer)
 * and the app's listeners, called back as the SDK does: a camera move ends with
 * onCameraChangeFinish, enabling my location activates the LocationSource (disabling
 * deactivates it) and the first fix centres the map, showInfoWindow asks the InfoWindowAdapter.
 */
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition cameraPosition);

		void onCameraChangeFinish(CameraPosition cameraPosition);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	/** 默认中心：北京 */
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.908692, 116.397477), 10);
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapClickListener onMapClickListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private Location myLocation;
	private View infoWindow;
	private Marker infoWindowMarker;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!myLocationEnabled || location == null) {
				return;
			}
			boolean first = myLocation == null;
			myLocation = location;
			if (first) {
				moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = new CameraPosition(update.target != null ? update.target : cameraPosition.target,
				update.zoom != null ? update.zoom : cameraPosition.zoom);
		mapView.invalidate();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
			onCameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		this.locationSource = source;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	/** MapView 暂停/恢复时停止/重新开始定位 */
	void setLocationActive(boolean active) {
		if (myLocationEnabled && locationSource != null) {
			if (active) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	/** 当前定位，尚未定位时为 null */
	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	/**
	 * In this stub the marker is only kept in the list and nothing is drawn, unlike the AMap SDK,
	 * which draws its icon on the map.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** 地图加载完成：与 SDK 一样报一次镜头位置 */
	void loaded() {
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	@Override
	public void showInfoWindow(Marker marker) {
		// This stub adds the info view as a plain child of the MapView, not placed at the marker,
		// and shows a getInfoContents view bare. In the AMap SDK the window sits above the marker,
		// and getInfoContents only fills the default window frame.
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
			infoWindow = null;
		}
		if (infoWindowAdapter != null) {
			View view = infoWindowAdapter.getInfoWindow(marker);
			infoWindow = view != null ? view : infoWindowAdapter.getInfoContents(marker);
		}
		if (infoWindow != null) {
			infoWindowMarker = marker;
			mapView.addView(infoWindow);
		}
	}

	@Override
	public void remove(Marker marker) {
		markers.remove(marker);
		if (infoWindow != null && infoWindowMarker == marker) {
			mapView.removeView(infoWindow);
			infoWindow = null;
		}
		mapView.invalidate();
	}
}
