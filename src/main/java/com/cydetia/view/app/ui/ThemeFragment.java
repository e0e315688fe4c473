/*
 * Shows a paged, pull-to-refresh list of feeds filtered by one topic tag. initData resolves the
 * preset menu from the fragment arguments, or else from the activity intent's tagID or tagName,
 * and registers a broadcast receiver. findView and setListener wire up the list and the buttons,
 * and processLogic builds the adapter and starts the first page load. Every load goes through
 * loadLvFeedData, whose callback replaces or appends to the shared feedList and uses curPage and
 * totalPage to decide whether pull-to-load stays enabled. The receiver patches feedList in place
 * when feed, comment or range broadcasts arrive, and onDestroy unregisters it.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 专题Fragment
 */
public class ThemeFragment extends BaseFragment {

	private ImageView feed_buttn_top;
	
	private HintView hintView;

	private MListView timeline_lv;
	private RecCircleView writeFeed;

	private List<MViewFeed> feedList; // 信息流Feed列表
	private FeedAdapter adapter;

	/**
	 * 1-based page counter; onLoadMore increments it before the request, and onError rolls that
	 * increment back.
	 */
	private int curPage = 1; // 记录当前页数

	/**
	 * Filled from each successful response; totalPage is unboxed when compared with curPage.
	 */
	private Long totalNumber;
	private Integer totalPage;
	
	//记录预设菜单
	private PresetMenu presetMenu;
	/**
	 * True when no preset menu was resolved or it has no name; it gates the write button, the
	 * topic broadcast and whether the menu's tag values replace the intent extras.
	 */
	private boolean isNull = true;
	//记录从intent获取到其他tagID和tagName
	private String tagID = null;
	private String tagName = null;
	/**
	 * Query time of the latest init or refresh page, sent as the maxTime argument of load-more
	 * requests; load-more responses never change it.
	 */
	private String lastTime = null;

	private String mAccessToken;// 用户TOKEN
	private String mUserID; // 用户ID
	private String mCommunityID; // 圈ID

	// 通知接收器
	private MessageReceiver messageReceiver;

	@Override
	protected int getContentView() {
		return R.layout.activity_theme;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		// getArguments() must be non-null here; a presetMenu argument takes precedence over intent
		// extras.
		presetMenu = (PresetMenu) this.getArguments().getSerializable("presetMenu");
		if(presetMenu == null){
			tagID = mActivity.getIntent().getStringExtra("tagID");
			tagName = mActivity.getIntent().getStringExtra("tagName");
			// tagID is looked up before tagName, so when both extras are present the ID decides
			// the menu.
			if (StringUtil.isNotEmpty(tagID)) {
				presetMenu = mApplication.menuWithTagID(tagID);
			} else if (StringUtil.isNotEmpty(tagName)) {
				presetMenu = mApplication.menuWithTagName(tagName);
			}
		}
		isNull = presetMenu == null || presetMenu.getmName() == null ? true : false;
		// A named menu overrides the intent extras, so requests and the title use the menu's own
		// ID and name.
		if(!isNull){
			tagName = presetMenu.getmName();
			tagID = presetMenu.getmID();
		}
		
		feedList = new ArrayList<MViewFeed>();

		// The three actions match the branches in MessageReceiver; the receiver is unregistered in
		// onDestroy.
		messageReceiver = new MessageReceiver();
		// 注册广播接收
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		filter.addAction("feedrange");
		// From API 33 the flag overload is required, and RECEIVER_NOT_EXPORTED keeps other apps'
		// broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	@Override
	protected void findView() {
		// tagName may still be null if neither the arguments nor the intent supplied one.
		setTitle(tagName);
		
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		writeFeed = (RecCircleView) findViewById(R.id.writeFeed);

		RelativeLayout rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);
		
		timeline_lv = (MListView) findViewById(R.id.timeline_lv);
		timeline_lv.setPullLoadEnable(true);
		
		// INVISIBLE keeps the layout space; onClickEvent repeats the same check before opening the
		// composer.
		if(isNull || presetMenu.getTopicPreset() == null){
			rl_write_feed.setVisibility(View.INVISIBLE);
		}else{
			rl_write_feed.setVisibility(View.VISIBLE);
		}
		
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// Retry puts the hint into state 3 and reloads page 1 as an init load.
				hintView.setState(3);
				curPage = 1;
				loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, Constants.PAGE_SIZE, "1,3,5,11,13", "", "", "", "", tagID, tagName, Constants.LISTVIEW_ACTION_INIT);
			}
		});
	}

	@Override
	protected void setListener() {
		writeFeed.setOnClickListener(this);
		feed_buttn_top.setOnClickListener(this);

		timeline_lv.setXListViewListener(new MListView.IXListViewListener() { // 实现MListView接口

					@Override
					public void onRefresh() {
						// 读取缓存里面记录的最后一次刷新时间
						String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
						// The cached key is userID + communityID + "refresh_time"; if no readable
						// time comes back, the current time is shown.
						if (StringUtil.isEmpty(time)) {
							time = DateUtil.getDateFot(new Date(), new Date());
						}
						timeline_lv.setRefreshTime(time);

						// 保存当前刷新时间到本地缓存
						DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));

						curPage = 1;
						loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, Constants.PAGE_SIZE, "1,3,5,11,13", "", "", "", "", tagID, tagName, Constants.LISTVIEW_ACTION_REFRESH);
					}

					@Override
					public void onLoadMore() {
						// Pre-increment means the callback compares the page actually requested,
						// e.g. curPage 2 requests page 3.
						loadLvFeedData(mAccessToken, mUserID, mCommunityID, ++curPage, Constants.PAGE_SIZE, "1,3,5,11,13", "", lastTime, "", "", tagID, tagName, Constants.LISTVIEW_ACTION_MORE);
					}
				});
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.feed_buttn_top:
			// Jumps to the first row and hides the button; the scroll listener shows it again once
			// the list stops scrolling at row 8 or later.
			timeline_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.GONE);
			break;
		case R.id.writeFeed:
			// Visitors return here without opening the composer.
			if (VisitorCommunityUtil.isVisitor(mContext)) {
				return;
			}

			if (!(isNull || presetMenu.getTopicPreset() == null)) {
				// The menu's topic preset is converted to the local model before the composer is
				// opened with it.
				TopicPreset topicPreset = ObjUtil.convertMTopicPresetToLocal(presetMenu.getTopicPreset());
				IntentUtil.openNewIntent(mContext, topicPreset);
				MLogger.onEvent(mContext, "Create", "TopicPreset");
			}
			break;
		}
	}

	@Override
	protected void processLogic() {
		// 读取缓存里面记录的最后一次刷新时间
		String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
		if (StringUtil.isEmpty(time)) {
			time = DateUtil.getDateFot(new Date(), new Date());
		}
		timeline_lv.setRefreshTime(time);

		// 保存当前刷新时间到本地缓存
		DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time", DateUtil.getDateYMDHMSSample(new Date()));

		adapter = new FeedAdapter(mApplication,mContext, feedList,BaseFeedView.FEED_VIEW_THEME);
		
		// The comparison ignores case, and it is checked even when isNull is true because the menu
		// may exist without a name.
		if (presetMenu != null && "sm.menu.mobile.photograph".equalsIgnoreCase(presetMenu.getCode())) {
			adapter.setSubAdapterType(BaseFeedView.FEED_VIEW_SUBTYPE_PICTURE);
		}
		
		timeline_lv.setAdapter(adapter);

		curPage = 1;

		// Pull-load stays off until the first response decides from totalPage whether more pages
		// exist.
		if (feedList.size() == 0) {
			timeline_lv.setPullLoadEnable(false);
			timeline_lv.startListViewRefresh();

			loadLvFeedData(mAccessToken, mUserID, mCommunityID, curPage, Constants.PAGE_SIZE, "1,3,5,11,13", "", "", "", "", tagID, tagName, Constants.LISTVIEW_ACTION_INIT);
		}

		timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时
					// 滚动超过一定位置时显示回到顶部按钮
					if (timeline_lv.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.GONE);
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});
	}

	// 停止刷新，加载
	private void onLoad() {
		// Ends both the pull-refresh and load-more indicators.
		timeline_lv.stopRefresh();
		timeline_lv.stopLoadMore();
	}

	/** 加载列表feed数据
	 * @param userID 用户ID
	 * @param communityID 圈ID
	 * @param page 页数
	 * @param count 每页记录数
	 */
	private void loadLvFeedData(String accessToken, String userID, String communityID, int page, int count, String type, String sinceTime, String maxTime, String groupID, String attentionCategoryID, String tagID, String tagName, final int action) {
		// The community ID is read from the cache at call time rather than taken from the
		// communityID parameter.
		ServiceFactory.getFeedService(mContext).findTimelineFeed(DJCacheUtil.readCommunityID(), page, count, sinceTime, maxTime, groupID, attentionCategoryID, tagID, tagName,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MFeed> mPageObject) {
				if (mPageObject != null) {

					totalNumber = mPageObject.getTotalNumber();
					totalPage = mPageObject.getTotalPage();

					switch (action) {
					// INIT falls through to REFRESH, so both replace the list the same way.
					case Constants.LISTVIEW_ACTION_INIT:

					case Constants.LISTVIEW_ACTION_REFRESH:
						// For example, curPage 1 with totalPage 1 disables load-more, while
						// totalPage 3 enables it.
						if (curPage >= totalPage) {
							timeline_lv.setPullLoadEnable(false);
						} else {
							timeline_lv.setPullLoadEnable(true);
						}

							// Clearing first makes a refresh replace the rows instead of
							// duplicating them.
							feedList.clear();

							// 获取Feed列表中的数据并加入到Feed列表中
							if (mPageObject.getContent() != null) {
								feedList.addAll(ObjUtil.convertFeedToViewFeed(mPageObject.getContent()));
							}

							// Only init and refresh set lastTime, so every later load-more reuses
							// this same query time.
							lastTime = mPageObject.getQueryTime();

						// 停止当前播放的视频
						DJPlayer.player().stop();
						// 数据发生变化，提醒适配器刷新图集内容
						adapter.notifyDataSetChanged();
						
						//如果专题原本就为红点，点开后消除红点
						if(!isNull){
							Intent msgIntent = new Intent();
							msgIntent.setAction("topic");
							msgIntent.putExtra("type", "topic_unread");
							mContext.sendBroadcast(msgIntent);
						}
						
						break;

					case Constants.LISTVIEW_ACTION_MORE:

						// Past the last page, e.g. curPage 4 with totalPage 3: nothing is
						// appended, curPage is not rolled back, and the early return skips
						// super.onSuccess.
						if (curPage > totalPage) {
							onLoad();
							DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_no_more_data));
							timeline_lv.setPullLoadEnable(false);

							resetNullNotification();
							return;
						} else if (curPage == totalPage) {
							timeline_lv.setPullLoadEnable(false);
						} else {
							timeline_lv.setPullLoadEnable(true);
						}

						// Load-more appends after the existing rows instead of replacing them.
						feedList.addAll(ObjUtil.convertFeedToViewFeed(mPageObject.getContent()));

						adapter.notifyDataSetChanged();


						break;
					}
					onLoad();
				}
				
				// This also runs when mPageObject is null, so an empty list shows the empty hint.
				resetNullNotification();

				super.onSuccess(mPageObject);
			}

			@Override
			public void onError(AppException e) {
				// Undoes onLoadMore's increment so a retry asks for the same page; an init or
				// refresh failure leaves curPage unchanged.
				if (action == Constants.LISTVIEW_ACTION_MORE && curPage > 1) {
					curPage--;
				}
				// The list is hidden and hint state 2 is shown; its reload listener restarts from
				// page 1.
				resetWebError();
				onLoad();

				super.onError(e);
			}

		});
	}

	private void resetWebError() {
		// Used only on request errors; resetNullNotification makes the list visible again.
		timeline_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(2);
	}

	private void resetNullNotification() {
		// With no rows, hint state 1 is shown; otherwise the hint is hidden.
		timeline_lv.setVisibility(View.VISIBLE);
		if (feedList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// The write button circle follows the theme's titleColor, with topbar_blue as the default.
		writeFeed.setCirclePaintColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
	}

	@Override
	public void onDestroy() {
		// The null check and reset make sure the receiver is unregistered only once.
		if(messageReceiver != null){
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}

		super.onDestroy();
	}

	/********************
	 * 自定义函数
	 ********************/
	// 创建动态发送成功消息接收器：更新动态列表
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Feed数据被更改
			if ("feed".equals(action)) {
				// Both the feed and its type list must be present, or the broadcast is ignored.
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				if (type != null && feed != null) {
					// Feed删除
					if (type.contains("feed_delete")) {
						if (FeedUtil.deleteFeed(feed.getFeedID(), feedList)) {
							adapter.notifyDataSetChanged();
							resetNullNotification();
						}

					} else {// Feed更新
						// Any other type list is handled as an update of the matching feed.
						if (FeedUtil.refreshFeed(feed, feedList)) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("feedrange".equals(action)) {
				String feedID = intent.getStringExtra("feedID");
				MFeedRange range = (MFeedRange) intent.getSerializableExtra("range");

				// Each FeedUtil helper edits feedList in place, and the adapter is notified only
				// when the helper returns true.
				if (FeedUtil.addFeedRange(feedID, range, feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// Only a successful comment send bumps the matching feed's comment count.
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");

					if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public String getPageID() {
		// The same page ID is reported for every topic.
		return "AppFeedList";
	}

	@Override
	public String getTagName() {
		// Returns the resolved tag name, which may be null.
		return tagName;
	}

}
