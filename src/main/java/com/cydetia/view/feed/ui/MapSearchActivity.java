/*
 * Searches AMap POIs by keyword and returns the one the user picks. Each new search resets paging
 * and builds a PoiSearch query of 20 items per page. If a "cameraPosition" was passed in, the
 * search is bounded to 20000 m around its target; the query then runs asynchronously.
 * onPoiSearched appends results only while their query string still matches the search box, and
 * load-more fetches the next page with the same query. Choosing an item puts it in the result
 * intent; when IM is enabled and a pending location callback exists, it is also delivered as a
 * LocationMessage.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps2d.model.CameraPosition;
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
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.view.SearchView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import io.rong.message.LocationMessage;

import java.util.ArrayList;

/**
 * @ClassName: MapSearchActivity
 * @Description: 地图页面搜索
 *
 */
public class MapSearchActivity extends CydetiaBaseActivity implements PoiSearch.OnPoiSearchListener{
	
	private ArrayList<PoiItem> poiItemList; // poi位置列表
	private PoiItemAdapter poiAdapter; // poi适配器
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	/**
	 * Zero-based page index, reset to 0 by every new search and increased by load-more.
	 */
	private int currentPage; // 搜索结果页码
	private SearchView searchView; // 搜索控件
    private EditText search_et; // 搜索框
	private HintView hintView; // 提示控件（加载中）
	private MUListView resultList; // 搜索结果列表
	/**
	 * May be null, in which case searches are not bounded by distance.
	 */
	private CameraPosition cameraPosition; // 当前位置camera
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_map_search);
		setCanLog(false);
		cameraPosition = (CameraPosition) getIntent().getParcelableExtra("cameraPosition");
		poiItemList = new ArrayList<PoiItem>();
	}

	@Override
	protected void findView() {
		searchView = (SearchView) findViewById(R.id.searchView);
		search_et = (EditText) searchView.findViewById(R.id.search_et);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// A retry repeats the search with whatever text is in the box at that moment.
				doSearchQuery(search_et.getText().toString());
			}
		});
		resultList = (MUListView) findViewById(R.id.resultList);
		// Load-more stays off until a full page of results arrives.
		resultList.setPullLoadEnable(false); // 暂不允许加载更多
	}

	@Override
	protected void setListener() {
		searchView.setOnSearchListener(new SearchView.OnSearchListener() {
			public void onSearch(String key) {
				doSearchQuery(key);  
			}
			
			public void onCancel() {
				finish();
			}
		});
		resultList.setXListViewListener(new MUListView.IXListViewListener() {
			public void onLoadMore() {
				// query is null until the first search, so load-more before that does nothing;
				// later pages reuse the existing poiSearch.
				if (query != null) {
					currentPage ++ ;
					 query.setPageNum(currentPage);
					 poiSearch.searchPOIAsyn();
				}
				
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
	
	}

	@Override
	protected void processLogic() {
		searchView.setSearchHint(getResources().getString(R.string.map_search_around));
		poiAdapter = new PoiItemAdapter(this, poiItemList, new MapSelectLisener()); // 初始化适配器
		resultList.setAdapter(poiAdapter); //设置适配器
	}

	public class MapSelectLisener implements IMapChoosedCallBack{
		public void onChoosed(MLocation loc) {
			Intent intent = getIntent();
			intent.putExtra("location", loc);
			setResult(RESULT_OK, intent);
			if(Configuration.isSupport(mContext, R.string.im_switch)){
				if(DjIMContext.getInstance().getLastLocationCallback() != null){
					// The latitude and longitude strings are parsed back to doubles for the
					// message.
					LocationMessage locationMessage =  LocationMessage.obtain(Double.parseDouble(loc.getLat()), Double.parseDouble(loc.getLon()), loc.getName(), null);
					DjIMContext.getInstance().getLastLocationCallback().onSuccess(locationMessage);
					// Cleared after one use so the same pending IM request is not answered twice.
					DjIMContext.getInstance().setLastLocationCallback(null);
				}
			}
			finish();
		}
	}

	@Override
	public String getPageID() {
		return "MapSearch";
	}
	
	/**
	 * 搜索位置
	 */
	protected void doSearchQuery(String keyWord) {
		hintView.setState(HintView.STATE_LOADING);
		// Old results are cleared and the list is refreshed before the new search runs.
		poiItemList.clear();
		poiAdapter.notifyDataSetChanged();
		resultList.setPullLoadEnable(false);
		currentPage = 0; // 从第一页开始搜索
		// An empty type and city leave the search unrestricted by category and region.
		query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(20);
		query.setPageNum(currentPage);// 设置查询页码
		poiSearch = new PoiSearch(this, query); // 初始化搜索对象
		poiSearch.setOnPoiSearchListener(this); // 设置回调数据的监听器
		if (cameraPosition != null) {
			// The radius is 20000 metres around the camera target.
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
					cameraPosition.target.latitude, cameraPosition.target.longitude),
					20000, true));
		}
		poiSearch.searchPOIAsyn();// 开始搜索

	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		this.progressHide();
		if (rCode == 0) {
			if (result != null && result.getPois() != null) { // 搜索poi的结果
				// A response for an older keyword is dropped; the early return also skips
				// resetNull and onLoad.
				if (result.getQuery().getQueryString().equals(searchView.getSearchKey())) {
					if(currentPage == 0){
						// On the first page the list is cleared again, so results from two
						// searches never mix.
						poiItemList.clear();
					}
					// A full page may mean more results exist: 20 results enable load-more, 13
					// disable it.
					if (result.getPois().size() == 20) {
						resultList.setPullLoadEnable(true);
					} else {
						resultList.setPullLoadEnable(false);
					}
					poiItemList.addAll(result.getPois());
					poiAdapter.notifyDataSetChanged();
				} else {
					return;
				}
			} else {
				// A null result or POI list ends paging but still runs resetNull.
				resultList.setPullLoadEnable(false);
			}
			resetNull();
		} else { // 网络原因，连接服务失败
			// Any non-zero rCode is treated as a connection failure.
			hintView.setState(HintView.STATE_NET_ERROR);
            ToastUtil.showMessage(mContext,getResources().getString(R.string.map_search_check_net));
            }
		// Stops the load-more indicator on every path except the stale-keyword return above.
		onLoad();
		}

	/**
	 * 设置没有搜索到结果
	 */
	private void resetNull() {
		// Hides the hint when the list has items; otherwise the hint shows its empty state.
		if (poiItemList != null) {
			if (poiItemList.size() > 0) {
				hintView.setVisibility(View.GONE);
			}else{
				hintView.setState(HintView.STATE_EMPTY);
			}
		} else {
			hintView.setState(HintView.STATE_EMPTY);
		}
	}

    /**
     * 加载结束
     */
    private void onLoad() {
        resultList.stopLoadMore();
    }

}
