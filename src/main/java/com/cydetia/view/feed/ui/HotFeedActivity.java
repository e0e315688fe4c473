/*
 * Shows one page of plaza feeds for a widget whose type, id, name and page size come from the
 * launching intent's extras. processLogic reads those extras and loads the first page through the
 * plaza service. A successful load replaces feedList and swaps between the list and the HintView,
 * while a failure shows the network-error hint, whose reload action requests the same page again.
 * A receiver registered in loadLayout and unregistered in onDestroy keeps loaded feeds in step
 * with edits, deletions and sent comments.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.HotAdapter;
import com.cydetia.view.feed.service.PlazaService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class HotFeedActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

	private ListView timeline_lv;
	private HintView hintView;
	/**
	 * Holds the view feeds converted from each loaded page; shared with the adapter and the
	 * broadcast receiver.
	 */
	private List feedList;
	private String widgetName;
	private String widgetType;
	private String widgetId;
	/**
	 * Page size sent with each request, taken from the "pageCount" extra.
	 */
	private int pageCount;
	private int curPage = 1;
	private HotAdapter adapter;
	private PlazaService plazaService;

	protected static final int READ_DATABASE_FINISH = 0;
	private HotFeedBroadcastReceiver hotFeedBroadcast;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_hot_feed);
		// Registered as soon as the layout loads, before any feeds exist, so early broadcasts find
		// an empty list and change nothing.
		hotFeedBroadcast = new HotFeedBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		mContext.registerReceiver(hotFeedBroadcast, filter);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(mContext.getString(R.string.menu_message));
		topbarView.setLeftImage(R.drawable.button_back);
		timeline_lv = (ListView) findViewById(R.id.timeline_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Retries the page that was last requested after an error or empty result.
				hintView.setState(HintView.STATE_LOADING);
				loadFeed(curPage);
			}
		});
		feedList = new ArrayList();
		adapter = new HotAdapter(mApplication, mContext, feedList);
		timeline_lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		plazaService = ServiceFactory.getPlazaService(mContext);

		Intent mIntent = getIntent();
		// The activity must be started with extras; getExtras() returns null otherwise and the
		// reads below would throw.
		Bundle bundle = mIntent.getExtras();
		widgetType = bundle.getString("widgetType");
		widgetId = bundle.getString("widgetId");
		widgetName = bundle.getString("widgetName");
		// A missing "pageCount" extra yields 0 from getInt.
		pageCount = bundle.getInt("pageCount");

		// Without a widget name the title stays the one set in findView.
		if (!StringUtil.isEmpty(widgetName)) {
			topbarView.setTitle(widgetName);
		}

		loadFeed(curPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void loadFeed(int page) {
		// The loading hint is shown before each request and replaced by the list or another hint
		// state once it answers.
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		plazaService.getCommunityPiazaFeedString(page, pageCount, DJCacheUtil.readCommunityID(), widgetId, widgetType,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MFeed> result) {
						// Each successful load replaces the list rather than appending, so only
						// one page is ever shown.
						feedList.clear();
						feedList.addAll(ObjUtil.convertFeedToViewFeed(result.getContent()));
						adapter.notifyDataSetChanged();

						resetNullNotification();

						super.onSuccess(result);
					}

					@Override
					public void onError(AppException error) {
						// On failure the list is hidden and the hint shows the network-error state
						// with its reload action.
						timeline_lv.setVisibility(View.INVISIBLE);
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(HintView.STATE_NET_ERROR);

						super.onError(error);
					}

				});
	}

	private void resetNullNotification() {
		// An empty page shows the empty hint; otherwise the list is shown and the hint removed
		// from layout.
		if (feedList.size() == 0) {
			timeline_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_EMPTY);
		} else {
			timeline_lv.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}

	private class HotFeedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Same handling as the search screen: deletions remove the feed by ID, other feed
			// changes refresh it, sent comments raise its comment count, and the adapter is
			// notified only on a match.
			if ("feed".equals(intent.getAction())) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> types = (List<String>) intent.getSerializableExtra("type");
				if (types == null || feed == null) {
					return;
				} else if (types.contains("feed_delete")) {
					if (FeedUtil.deleteFeed(feed.getFeedID(), feedList)) {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (FeedUtil.refreshFeed(feed, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("comment".equals(intent.getAction())) {
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");// 评论或回复的Feed的ID
					if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in loadLayout.
		if (hotFeedBroadcast != null) {
			unregisterReceiver(hotFeedBroadcast);
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "PlazaWidget";
	}

	@Override
	public String getTagName() {
		return widgetType;
	}
}
