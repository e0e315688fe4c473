/*
 * Lets the user pick a location on an AMap 2D map and return it to the caller as an MLocation
 * under the "location" extra. If the caller passes in a location, it is shown as a marker and the
 * device location layer stays off. Otherwise the layer is switched on and AMap calls activate.
 * Each successful fix from LocationManagerProxy then replaces the marker, overwrites the location
 * field and is cached. Confirm returns whatever the location field holds, and a result coming back
 * with request code 28 is passed through unchanged.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.yqbang.R;

import java.util.Date;

/**
 * 地图选择页面
 */
public class MapLocationActivity extends BaseTopActivity implements LocationSource, AMapLocationListener,
		AMap.InfoWindowAdapter{
	
	private MapView mapView; // 地图控件
	private AMap aMap;
	/**
	 * Set by AMap in activate and cleared in deactivate; fixes are handled only while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Either supplied by the caller or rebuilt from the latest successful fix; null means there is
	 * nothing to confirm yet.
	 */
	private MLocation location;  // 定位实体类
	private Button button_confirm;   // 右上角确认按钮
	private View my_location;    // 回到当前位置控件
	/**
	 * Only one marker is kept: the old one is destroyed before a new fix adds another.
	 */
	private Marker currentMarker; //当前显示的marker
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // mapView is assigned in findView, so it is usable only after super.onCreate has run.
        mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_location);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setTitle(getResources().getString(R.string.title_location));
		// Must be read before init runs in findView, because the camera setup and setUpMap both
		// branch on whether it is null.
		location = (MLocation) getIntent().getSerializableExtra("location");
	}

	@Override
	protected void findView() {
		mapView = (MapView) findViewById(R.id.mapView);
		button_confirm = (Button) findViewById(R.id.button_confirm);
		my_location = findViewById(R.id.my_location);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			if(location != null){
				LatLng latlng = new LatLng(Double.parseDouble(location.getLat()),Double.parseDouble(location.getLon()));
				// Zoom 20 is used in both branches; with a caller location the camera also centres
				// on its parsed latitude and longitude strings.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 20));
			} else {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
			}
			setUpMap();
		}
	}
	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Registering this activity as the location source is what makes AMap call activate and
		// deactivate when the location layer is toggled.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);//设置默认缩放按钮是否显示
		aMap.getUiSettings().setLogoPosition(2);//设置logo的位置
		aMap.setInfoWindowAdapter(this);
		if (location != null) {
			// With a preset location the layer stays off, so no fix can replace the caller's
			// choice.
			aMap.setMyLocationEnabled(false);
			LatLng latlng = new LatLng(Double.parseDouble(location.getLat()),
					Double.parseDouble(location.getLon()));
			currentMarker = aMap.addMarker(new MarkerOptions().position(latlng)
					.title(location.getName()).snippet(location.getAddr())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).draggable(true));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			currentMarker.showInfoWindow();
		} else {
			aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			// The location cached by onLocationChanged lets the camera start near the last fix
			// until a new one arrives.
			MLocation lastLocation = DJCacheUtil.readLocation(mContext);
			if (lastLocation != null) {
				LatLng latlng = new LatLng(NumberParser.parseDouble(lastLocation.getLat()), NumberParser.parseDouble(lastLocation.getLon()));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			}
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_confirm.setOnClickListener(this);
		my_location.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.my_location: // 当前位置
			if(aMap.getMyLocation() != null){
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMap.getMyLocation().getLatitude(),aMap.getMyLocation().getLongitude())));
			} else {
				// Toggling the layer off and on makes AMap call deactivate and then activate,
				// which builds a new LocationManagerProxy and requests a fresh fix.
				aMap.setMyLocationEnabled(false);
				aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
				aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
			}
			break;
		case R.id.button_confirm: // 确认
			// Confirm is refused with a toast until a location exists, either from the caller or
			// from a successful fix.
			if(location == null){
				ToastUtil.showMessage(mContext,getResources().getString(R.string.processing_locating));
				return;
			}
			// The original intent is reused as the result data, so any extras it carried go back
			// along with the location.
			Intent intent = getIntent();
			intent.putExtra("location", location);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// The left button sets no result, so the caller receives RESULT_CANCELED.
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		this.mapView.onPause();
		// Location updates stop whenever the activity leaves the foreground.
		deactivate();
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}
	
	/**
	 * amap回调后的定位对象
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are ignored when no listener is active or the AMap error code is not zero.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				// A fresh MLocation replaces the previous one, marked with source "1" and fixed,
				// with its coordinates stored as strings.
				this.location = new MLocation();
				location.setFrom("1");
				location.setFixed(true);
				location.setGpsTimestamp("" + DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())));
				location.setLat(String.valueOf(amapLocation.getLatitude()));
				location.setLon(String.valueOf(amapLocation.getLongitude()));
				location.setName(amapLocation.getPoiName());
				StringBuilder addr =  new StringBuilder();
				// A null address becomes an empty string rather than null.
				if (amapLocation.getAddress() != null) {
					addr.append(amapLocation.getAddress());
				} 
				location.setAddr(addr.toString());
				// Cached so that a later opening without a caller location can centre on this
				// point.
				DJCacheUtil.keepLocation(mContext, location);
				if(currentMarker != null){
					currentMarker.destroy();
				}
				LatLng latlng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				currentMarker = aMap.addMarker(new MarkerOptions().position(latlng)
						.title(location.getName()).snippet(location.getAddr())
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location)).draggable(true));		
				currentMarker.showInfoWindow();
			}
		}
	}

	
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created once per activation; deactivate nulls it so the next activate
		// starts over.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			boolean isLbs = mAMapLocationManager.isProviderEnabled("lbs") ;
			if(!isLbs){
				// A disabled provider only triggers a toast; the request below is still made.
				ToastUtil.showMessage(mContext,getResources().getString(R.string.map_location_check_net));
			}
			mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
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
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public String getPageID() {
		return "Map";
	}

	@Override
	public String getTagName() {
		return "Fixed";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful result for request code 28 becomes this activity's result and closes it, so
		// the caller gets the search page's location directly.
		case 28:// 地图搜索
			if (resultCode == RESULT_OK && data != null) {
				try {
					setResult(resultCode, data);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning a whole custom view here makes AMap use it as the complete info window.
		View infoWindow = getLayoutInflater().inflate(R.layout.view_marker_detail, null);
		TextView location_title = (TextView) infoWindow.findViewById(R.id.location_title);
		TextView location_addr = (TextView) infoWindow.findViewById(R.id.location_addr);
		// The title is the marker name followed by the map_location_around string; the snippet
		// holds the address.
		location_title.setText(marker.getTitle() + getResources().getString(R.string.map_location_around));
		location_addr.setText(marker.getSnippet());
		return infoWindow;
	}

}
