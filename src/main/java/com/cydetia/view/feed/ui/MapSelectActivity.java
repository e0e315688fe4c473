/*
 * Lets the user pick a place near the map centre and return it to the caller as a "location"
 * extra. Each time the camera settles, doSearchQuery runs a keyword-less POI search within 2000 m
 * of the centre, and onPoiSearched fills poiItemList, shown through PoiItemAdapter, 20 items per
 * page. The activity is also its own LocationSource: activate and deactivate start and stop
 * location updates, and each good fix is cached through DJCacheUtil so the next opening can centre
 * on it. Picking a POI, the topbar right button, or an OK result from MapSearchActivity all end
 * with setResult and finish.
 */
package com.cydetia.view.feed.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.adapter.PoiItemAdapter;
import com.cydetia.view.feed.callback.IMapChoosedCallBack;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地图选点Activity
 * 
 * 集成搜索功能
 */
public class MapSelectActivity extends BaseTopActivity implements
		PoiSearch.OnPoiSearchListener,LocationSource,AMapLocationListener{
	
	/**
	 * Preset location passed in under the "location" extra; null when nothing was chosen before,
	 * which decides both the header row and how setUpMap centres the map.
	 */
	private MLocation location;
	
	private RelativeLayout searchRL;
	
	private MapView mapView;
	//搜索结果
	private MUListView resultList;
	//我的位置按钮
	private View my_location;
	private HintView hintView;

	//PoiItem操作
	private List<PoiItem> poiItemList;
	private PoiItemAdapter poiAdapter;

	//用作最后一次请求参数
	private PoiSearch poiSearch;
	/**
	 * Last issued query, kept so onLoadMore can ask for the next page with the same search.
	 */
	private PoiSearch.Query query;
	//当前加载页
	private int currentPage;
	/**
	 * Centre of the most recent search, kept for the hint view's reload; stays null until the
	 * first search runs.
	 */
	private LatLng currentTarget;

	private AMap aMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView must already be bound by findView at this point, otherwise this call fails on
		// null.
		mapView.onCreate(savedInstanceState);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_select);
		setSwipeBackEnable(false);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setTitle(getResources().getString(R.string.title_location));
	}

	@Override
	protected void findView() {
		searchRL = (RelativeLayout) findViewById(R.id.searchRL);
		mapView = (MapView) findViewById(R.id.mapView);
		resultList = (MUListView) findViewById(R.id.resultList);
		// Paging stays off until a full page of 20 results comes back in onPoiSearched.
		resultList.setPullLoadEnable(false);
		my_location = findViewById(R.id.my_location);
		//引导图层
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setBlankIconAndText(R.string.icon_pos,
				getResources().getString(R.string.map_select_get_info_no));

		initHeader();

		poiItemList = new ArrayList<PoiItem>();
		// The adapter shares poiItemList by reference, so every later clear/addAll on the list is
		// followed by notifyDataSetChanged.
		poiAdapter = new PoiItemAdapter(this,poiItemList,new MapSelectLisener()
		);
		resultList.setAdapter(poiAdapter);

		init();
	}

	/** 构造是否有预设点数据 */
	private void initHeader() {
		// Must run before init(), because setUpMap reads this field to choose between preset
		// centring and live location.
		location = (MLocation) getIntent().getSerializableExtra("location");

		if (location != null) {
			topbarView.setRightTV(getResources().getString(
					R.string.map_select_delete_location));
			// The right button exists only when a preset location came in; its click returns
			// RESULT_OK with no data in onClickEvent.
			topbarView.setRightClickListener(this);

			View headView = View.inflate(mContext, R.layout.adapter_poi, null);
			TextView poi_name = (TextView) headView.findViewById(R.id.poi_name);
			TextView poi_detail = (TextView) headView.findViewById(R.id.poi_detail);
			IconView poi_button = (IconView) headView.findViewById(R.id.poi_selected);

			poi_name.setText(getResources().getString(
					R.string.map_select_already_location)
					+ location.getName());
			poi_detail.setText(location.getAddr());
			poi_button.setVisibility(View.VISIBLE);

			// Tapping the already-chosen row leaves without calling setResult, so the caller keeps
			// its current location.
			headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 由于点击不需要返回内容，因此直接返回
					finish();
				}
			});

			resultList.addHeaderView(headView);
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// Zoom is fixed at 15 before centring, so both preset and cached centres open at the
			// same scale.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setZoomControlsEnabled(false);//设置地图缩放控件

		aMap.getUiSettings().setLogoPosition(2);

		// With no preset, live location is turned on and the last cached fix is used only as a
		// starting centre until a new fix arrives.
		if (location == null) {
			aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
			MLocation lastLocation = DJCacheUtil.readLocation(mContext);

			if (lastLocation != null) {
				// The cached coordinates are strings written by onLocationChanged, hence the parse
				// back to doubles.
				LatLng latlng = new LatLng(NumberParser.parseDouble(lastLocation.getLat()), NumberParser.parseDouble(lastLocation.getLon()));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
			}
		} else {
			aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

			// With a preset, location display stays off so the map stays on the preset point
			// rather than following the device.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					Double.parseDouble(location.getLat()), Double
							.parseDouble(location.getLon()))));
		}

	}

	@Override
	protected void setListener() {
		searchRL.setOnClickListener(this);

		//返回点击监听
		topbarView.setLeftClickListener(this);

		// Every finished pan or zoom starts a new search at the camera centre; onCameraChange is
		// left empty so no search fires mid-gesture.
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				CameraPosition cPosition = aMap.getCameraPosition();
				LatLng target = cPosition.target;
				
				doSearchQuery(target);
			}
			
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
		});

		my_location.setOnClickListener(this);

		// Reload repeats the last search centre; it does nothing before the first search has run.
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				if (currentTarget != null) {
					doSearchQuery(currentTarget);
				}
			}
		});

		resultList.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Next page reuses the same query and poiSearch; for example after page 0, the
				// first load-more asks for page 1, and the results are appended because
				// currentPage is no longer 0.
				if (query != null) {
					currentPage++;
					query.setPageNum(currentPage);
					poiSearch.searchPOIAsyn();
				}
			}
		});

	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View viewId) {
		switch (viewId.getId()) {
		case R.id.my_location:
			//设置地图中心点为我的位置
			if (aMap.isMyLocationEnabled()) {
				// getMyLocation returns null when no fix is known yet, which leads to the else
				// branch below.
				Location location = aMap.getMyLocation();

				if (location != null) {
					LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
					doSearchQuery(myLatLng);
				} else {
					//否者可能已经其他关闭运用程序，这里需要更新一下
					aMap.setMyLocationEnabled(false);

					// Turning location off and then on again restarts it through deactivate and
					// activate; the prompt that closes the activity shows only when the location
					// permission is gone, not while the first fix is still on its way.
					aMap.setMyLocationEnabled(true);
					aMap.getUiSettings().setMyLocationButtonEnabled(false);

					if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						showConfirmPrompt("提示", "定位功能已被其他应用禁用，请在应用权限管理中重新授权开启！",
								"", null, "返回", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								MapSelectActivity.this.finish();
							}
						});
					}
				}
			} else {
				// When location was off (preset case), the first tap only turns it on; a later
				// tap, once a fix exists, centres and searches.
				aMap.setMyLocationEnabled(true);
				aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			}
			break;
		case R.id.searchRL:
			// The current camera is handed over so the search screen can start around the same
			// area.
			Intent mapSearchIntent = new Intent(mContext, MapSearchActivity.class);

			CameraPosition position = aMap.getCameraPosition();
			mapSearchIntent.putExtra("cameraPosition", position);
			// Request code 28 is matched in onActivityResult to pass the chosen result back up.
			startActivityForResult(mapSearchIntent, 28);
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
			// RESULT_OK without an intent, unlike onChoosed, which attaches the "location" extra.
			setResult(RESULT_OK);
			this.finish();

			break;
		}
	}

	//*****************
	//地图搜索部分
	//*****************

	/** 响应点击事件的监听器 */
	public class MapSelectLisener implements IMapChoosedCallBack {

		@Override
		public void onChoosed(MLocation loc) {
			// The starting intent is reused as the result intent, so its extras go back to the
			// caller along with the new "location".
			Intent intent = getIntent();
			intent.putExtra("location", loc);
			setResult(RESULT_OK, intent);
			
			if (Configuration.isSupport(mContext,R.string.im_switch)) {
				// When IM support is on and a location request is pending, the choice is also
				// delivered as a LocationMessage, then the callback is cleared so it fires only
				// once.
				if (DjIMContext.getInstance().getLastLocationCallback() != null) {
					LocationMessage locationMessage = LocationMessage.obtain(Double.parseDouble(loc.getLat()),
							Double.parseDouble(loc.getLon()),loc.getName(), null);

					DjIMContext.getInstance().getLastLocationCallback().onSuccess(locationMessage);
					DjIMContext.getInstance().setLastLocationCallback(null);
				}
			}
			
			finish();
		}
	}
	

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(LatLng trace) {
		// Clears and hides the old results first, so nothing stale shows while the new search
		// runs.
		resultList.setVisibility(View.GONE);
		currentTarget = trace;
		hintView.setState(HintView.STATE_LOADING);
		poiItemList.clear();
		poiAdapter.notifyDataSetChanged();
		resultList.setPullLoadEnable(false);
		// Reset to page 0 so onPoiSearched replaces the list instead of appending.
		aMap.setOnMapClickListener(null);

		currentPage = 0;

		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query = new PoiSearch.Query("", "", "");

		// Page size 20 is what onPoiSearched compares against to decide whether more pages may
		// exist.
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		LatLonPoint lp = new LatLonPoint(trace.latitude, trace.longitude);
		
		if (lp != null) {
			
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// A new PoiSearch is made per centre; its bound centre is what onPoiSearched later
			// compares with the camera.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2千米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}


	// *************************
	// 地图的生命周期处理
	// *************************

	@Override
	protected void onResume() {
		super.onResume();

		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mapView.onPause();

		// Stops location updates while in the background; the map calls activate again when
		// location is needed.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener makes onLocationChanged ignore any fix that arrives after
		// deactivation.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 在地图上修改当前位置，只是改变蓝点的位置，并不能影响定位
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are used only while activated and only when the error code is 0.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				
				MLocation now = new MLocation();
				// Lat and lon are stored as strings, which is why setUpMap parses them back.
				now.setGpsTimestamp("" + DateUtil.getDateYMDHMSS(new Date(amapLocation.getTime())));
				now.setLat(amapLocation.getLatitude() + "");
				now.setLon(amapLocation.getLongitude() + "");
				now.setName(amapLocation.getPoiName());
				
				StringBuilder addr = new StringBuilder();
				
				if (amapLocation.getAddress() != null) {
					addr.append(amapLocation.getAddress());
				}
				
				now.setAddr(addr.toString());
				// This cached fix becomes the opening centre next time there is no preset
				// location.
				DJCacheUtil.keepLocation(mContext, now);
				
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 激活定位
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is refreshed on every activation, but the location manager is created only
		// once until deactivate releases it.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", -1, 10, this);
		}
	}

	/**
	 * 保存地图状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 地图销毁时的回收操作
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mapView.onDestroy();

	}

	// ******************
	// 网络请求回调部分
	// ******************

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
	}

	/**
	 * 搜索返回
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		try {
			// Any non-zero rCode is handled as a failure in the else branch.
			if (rCode == 0) {
				if (result != null && result.getPois() != null) {

					//因为界面已经改变,所以不需要进行更改
					CameraPosition cp = aMap.getCameraPosition();
					LatLng target = cp.target;
					
					// If the camera has moved since this search started, its results are dropped,
					// because a newer search for the new centre has already been issued.
					LatLonPoint llp = poiSearch.getBound().getCenter();	

					if (target.latitude != llp.getLatitude()
							|| target.longitude != llp.getLongitude())
						return;

					// Page 0 replaces the list, while later pages are appended to it.
					if (currentPage == 0) {
						poiItemList.clear();
					}

					// A full page means more may follow; for example 20 results enable load-more,
					// while 13 disable it.
					if (result.getPois().size() == 20) {
						resultList.setPullLoadEnable(true);
					} else {
						resultList.setPullLoadEnable(false);
					}

					poiItemList.addAll(result.getPois());

					poiAdapter.notifyDataSetChanged();
				} else {
					resultList.setPullLoadEnable(false);

					ToastUtil.showMessage(mContext, getResources().getString(R.string.map_select_no_more_data));
				}

				// Switches between the list and the hint depending on whether any results are
				// held.
				resetNull();
				onLoad();
			} else {
				// The hint state is set for a failed search, and its reload listener can then
				// repeat the search at currentTarget.
				ToastUtil.showMessage(mContext, "获取数据失败，请稍候再试");
				hintView.setState(HintView.STATE_NET_ERROR);
				if (currentPage > 0) {
					currentPage--;
				}
				onLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载完成 */
	private void onLoad() {
		if (resultList != null)
			resultList.stopLoadMore();
	}

	/** 重置空View */
	private void resetNull() {
		// An empty list shows the hint view instead of the list.
		if (poiItemList == null || poiItemList.size() == 0) {
			resultList.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);

			hintView.setState(HintView.STATE_EMPTY);
		} else {
			resultList.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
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
		return "Option";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 28:
			//选择结果返回
			if (resultCode == RESULT_OK && data != null) {
				try {
					// Passes the search screen's result data through unchanged, so the caller
					// receives the same "location" extra.
					setResult(resultCode, data);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
	}
}
