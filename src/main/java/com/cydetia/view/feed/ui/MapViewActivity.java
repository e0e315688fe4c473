/*
 * Shows a single location from the intent extra "location" on an AMap 2D map, centred at zoom 17
 * with a marker whose info window opens at once. onCreate relies on mapView already being assigned
 * when it calls mapView.onCreate, which requires super.onCreate to have run findView. Each
 * activity lifecycle callback is forwarded to the MapView.
 */
package com.cydetia.view.feed.ui;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.yqbang.R;

/**
 * 在地图上查看一个位置（动态或聊天中的位置），参数"location"
 */
public class MapViewActivity extends BaseTopActivity {

	private MapView mapView;
	private MLocation location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate because mapView is assigned there; the saved bundle
		// restores the map's state.
		mapView.onCreate(savedInstanceState);
		showLocation();
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_view);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getResources().getString(R.string.title_location));
		// The extra is read during layout loading, before showLocation uses it. If the extra is
		// missing, location stays null and the map shows no marker.
		location = (MLocation) getIntent().getSerializableExtra("location");
	}

	@Override
	protected void findView() {
		mapView = (MapView) findViewById(R.id.mapView);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	private void showLocation() {
		AMap aMap = mapView.getMap();
		// Zoom buttons are hidden even when no location is given.
		aMap.getUiSettings().setZoomControlsEnabled(false);
		if (location == null) {
			return;
		}
		// Latitude and longitude arrive as strings and are converted with NumberParser.
		LatLng latlng = new LatLng(NumberParser.parseDouble(location.getLat()), NumberParser.parseDouble(location.getLon()));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
		// showInfoWindow opens the name and address bubble without waiting for a tap.
		aMap.addMarker(new MarkerOptions().position(latlng).title(location.getName()).snippet(location.getAddr())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location))).showInfoWindow();
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs every lifecycle event forwarded from its activity; resume, pause, save and
		// destroy each mirror the activity's own callback.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public String getPageID() {
		return "MapView";
	}
}
