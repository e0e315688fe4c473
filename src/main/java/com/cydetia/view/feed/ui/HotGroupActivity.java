/*
 * Shows a list of group summaries fetched from the plaza service for one widget and keeps each
 * group's user status in step with "group" broadcasts. The launching intent's extras supply the
 * title, widget id, widget type and page size. processLogic reads them, requests page 1 and
 * registers the receiver, which onDestroy removes again. The adapter, the load callback and the
 * receiver all share the hotgroup list: a successful load replaces its contents and broadcasts
 * edit items in place. A HintView over the list shows the loading, empty or network-error state
 * and offers a reload.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.feed.adapter.HotGroupAdapter;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门圈子界面
 */
public class HotGroupActivity extends BaseTopActivity {
	
	/**
	 * Backing list given to the adapter; it is cleared and refilled, never replaced, so the
	 * adapter keeps seeing the same object.
	 */
	private List<MGroupMini> hotgroup;
	private ListView  hot_group_lv;
	private HotGroupAdapter adapter;
	private PlazaService plazaService;
	private MessageReceiver messageReceiver;
	private HintView hintView;
	
	private String widgetName;
	private String widgetID;
	private String widgetType;
	/**
	 * Page size from the intent; Bundle.getInt gives 0 when the extra is absent.
	 */
	private int pageCount;
	/**
	 * Never changed in this class, so every load, including a reload, asks for page 1.
	 */
	private int curPage = 1;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_hotgroup);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.tab_hot_group);
		topbarView.setLeftImage(R.drawable.button_back);
		hot_group_lv = (ListView) findViewById(R.id.hot_group_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		// Reloading from the error or empty hint asks for the same page again.
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				loadHotGroup(curPage);
			}
		});
	}

	@Override
	protected void setListener() {
		// Created here because the load callback and the receiver write into this list, so it must
		// exist before processLogic starts loading.
		hotgroup = new ArrayList<MGroupMini>();
		adapter = new HotGroupAdapter(mContext, hotgroup,errorHandler);
		hot_group_lv.setAdapter(adapter);
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.topbar_left:
				finish();
				break;
		}
	}

	@Override
	protected void processLogic() {
		plazaService = ServiceFactory.getPlazaService(mContext);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A non-empty widget name replaces the default title set in findView.
		widgetName = bundle.getString("widgetName");
		if (!StringUtil.isEmpty(widgetName))
			topbarView.setTitle(widgetName);
		
		widgetID = bundle.getString("widgetId");
		widgetType = bundle.getString("widgetType");
		pageCount = bundle.getInt("pageCount");
		
		loadHotGroup(curPage);
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group");
		mContext.registerReceiver(messageReceiver, filter);
	}
	
	private void loadHotGroup(int curPage) {
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		// The handler runs when the request completes, so the list may still be empty or stale
		// while loading.
		plazaService.getCommunityPlazaGroup(curPage, pageCount,DJCacheUtil.readCommunityID(), widgetID, widgetType, new DefaultDataCallbackHandler<Void, Void,
						MPageObject<MGroupMini>>(errorHandler) {
							@Override
							public void onSuccess(MPageObject<MGroupMini> data) {
								// Clearing first means a repeated load or reload never duplicates
								// rows.
								hotgroup.clear();
								if(data!=null && data.getContent()!=null)
									hotgroup.addAll(data.getContent());
								
								// A null page or null content leaves the list empty, which shows
								// the empty hint in place of the list.
								resetNullNotification();
								adapter.notifyDataSetChanged();
								super.onSuccess(data);
							}
							@Override
							public void onError(AppException e) {
								// INVISIBLE hides the list but keeps its layout space while the
								// error hint covers it.
								hot_group_lv.setVisibility(View.INVISIBLE);
								hintView.setVisibility(View.VISIBLE);
								hintView.setState(HintView.STATE_NET_ERROR);
								super.onError(e);
							}
			});
	}
	
	/**
	 * 重置空状态
	 * */
	private void resetNullNotification(){
		if(hotgroup.size() == 0) {
			hot_group_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_EMPTY);
		}else{
			hot_group_lv.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}
	
	
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("group".equals(intent.getAction())) {
				MGroup group = (MGroup)intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");
				// Only the first item with the same group ID takes the new user status; the
				// adapter is refreshed even when nothing matched.
				if(type!=null && group!=null){
					for (MGroupMini g : hotgroup) {
						if(g.getgID().equals(group.getgID())){
							g.setUserStatus(group.getUserStatus());
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	@Override
	public String getPageID() {
		return "PlazaWidget";
	}

	@Override
	public String getTagName() {
		return widgetType;
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering makes any later pass through here skip the
		// unregister.
		if(messageReceiver!=null){
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}
}
