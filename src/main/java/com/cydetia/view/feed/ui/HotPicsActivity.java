/*
 * Shows one widget's hot picture feeds as list rows and keeps them current from feed and comment
 * broadcasts. processLogic reads the widget settings from the intent extras, builds the row list
 * and adapter, loads page 1 and registers a receiver for the "feed" and "comment" actions, which
 * onDestroy unregisters. getHotPicRow wraps each fetched feed in a row tagged with the widget
 * type. The receiver hands that same row list to FeedUtil to delete, refresh or count comments,
 * and refreshes the adapter only when the call returns true.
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
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.model.MHotPicFeedRow;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周热图界面
 */
public class HotPicsActivity extends BaseTopActivity {
	
	/**
	 * Raw list holding MHotPicFeedRow items; FeedUtil edits it in place, so it must stay the
	 * object the adapter was given.
	 */
	private List picRow;
	private ListView hot_pic_lv;
	private HotAdapter adapter;
	private PlazaService plazaService;
	private HotFeedBroadcastReceiver hotFeedBroadcast;
	private HintView hintView;
	
	private String widgetName;
	private String widgetId;
	private String widgetType;
	/**
	 * Page size from the intent, 0 when the extra is absent.
	 */
	private int pageCount;	
	/**
	 * Never changed here, so every load and reload asks for page 1.
	 */
	private int curPage = 1;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_hotpic);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.tab_hot_pic_week);
		topbarView.setLeftImage(R.drawable.button_back);
		hot_pic_lv = (ListView) findViewById(R.id.hot_pic_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		// Reload repeats the same page request and shows the loading state while it runs.
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				loadHotPic(curPage);
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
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
		widgetName = bundle.getString("widgetName");
		if (!StringUtil.isEmpty(widgetName))
			topbarView.setTitle(widgetName);
		
		widgetId = bundle.getString("widgetId");
		widgetType = bundle.getString("widgetType");
		pageCount = bundle.getInt("pageCount");
		
		// Unlike the other screens, the list and adapter are built here; they must exist before
		// loadHotPic and the receiver, which both write into the list.
		picRow = new ArrayList();
		adapter = new HotAdapter(mApplication, mContext, picRow);
		hot_pic_lv.setAdapter(adapter);
		loadHotPic(curPage);
		
		hotFeedBroadcast = new HotFeedBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		mContext.registerReceiver(hotFeedBroadcast, filter);
	}
	
	private void loadHotPic(int curPage) {
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		plazaService.getCommunityPiazaFeedString(curPage, pageCount,DJCacheUtil.readCommunityID(), widgetId, widgetType,new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
							@Override
							public void onSuccess(MPageObject<MFeed> data) {
								// Old rows are dropped before the new page is added, so a reload
								// does not duplicate rows.
								picRow.clear();
								picRow.addAll(getHotPicRow(data.getContent()));
								adapter.notifyDataSetChanged();
								// Runs after the adapter refresh; an empty page hides the list and
								// shows the empty hint.
								resetNullNotification();
								super.onSuccess(data);
							}
							@Override
							public void onError(AppException e) {
								// INVISIBLE hides the list but keeps its layout space while the
								// error hint is shown.
								hot_pic_lv.setVisibility(View.INVISIBLE);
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
		if(picRow.size() == 0){
			hot_pic_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_EMPTY);
		}else{
			hot_pic_lv.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}
	
	// 获取表格的行
	private List<MHotPicFeedRow> getHotPicRow(List<MFeed> picFeed) {
		// Wraps each feed in order into one row; for example three feeds give three rows, each
		// with type set to widgetType. A null or empty input returns this empty list, which then
		// leads to the empty hint.
		List<MHotPicFeedRow> picFeedRow = new ArrayList<MHotPicFeedRow>();
		if (picFeed == null || picFeed.size() == 0) {
			return picFeedRow;
		} else {
			int len = picFeed.size();
			for (int i = 0; i < len; i++) {
				MHotPicFeedRow mhpfr = new MHotPicFeedRow();
				mhpfr.setType(widgetType);
				mhpfr.setmFeed(picFeed.get(i));
				picFeedRow.add(mhpfr);
			}
		}
		return picFeedRow;
	}
	
	private class HotFeedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("feed".equals(intent.getAction())) {
				MFeed messageExt = (MFeed) intent
						.getSerializableExtra("feed");
				// The "feed" broadcast carries a list of type tags along with the changed feed;
				// both must be present or the broadcast is ignored.
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				if (type != null && messageExt != null) {
					// A "feed_delete" tag removes by feed ID; any other tag set refreshes the
					// matching row from the sent feed.
					if(type.contains("feed_delete")){
						if(FeedUtil.deleteFeed(messageExt.getFeedID(),picRow))
							adapter.notifyDataSetChanged();
					}else
					if(FeedUtil.refreshFeed(messageExt,picRow)){
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("comment".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");
				// Only a successful comment send changes the comment count of the feed with the
				// sent ID.
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					if(FeedUtil.addFeedCommentNum(feedID,picRow))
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
		if(hotFeedBroadcast!=null){
			mContext.unregisterReceiver(hotFeedBroadcast);
			hotFeedBroadcast = null;
		}
		super.onDestroy();
	}

}
