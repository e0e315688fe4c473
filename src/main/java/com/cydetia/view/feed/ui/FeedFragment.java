/*
 * Runs the home feed timeline: it shows feeds cached in the local database first, then replaces
 * them with page 1 from the network, and appends further pages on pull-up. Queued or failed
 * uploads from the send queue are merged into the same list and kept sorted by time. A broadcast
 * receiver edits that list in place when feeds are deleted, commented on or resent elsewhere.
 * feedList, curPage, totalPage and dataLoaded are shared by the load callbacks, the receiver and
 * the scroll and click handlers. Every change to feedList is followed by
 * adapter.notifyDataSetChanged so the list view matches it.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.TimeComparator;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.feed.view.write.NewSelectWindow;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.main.view.FirstLoginPromptView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.DensityUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 首页Feed
 */
public class FeedFragment extends BaseFragment {
	/** 消息广播接收器 */
	private MessageReceiver messageReceiver;
	/**时间查询*/
	private String lastFeedRefreshTime;

	/**
	 * Carries two header rows (the search bar and a divider), so its positions are offset by two
	 * from feedList indexes.
	 */
	private MListView timeline_lv; // 时间线
	private FeedAdapter adapter; // 时间线适配器
	/**
	 * The one list the adapter shows; it is changed in place by both load paths and by
	 * MessageReceiver, never replaced, so the adapter keeps its reference.
	 */
	private List<MViewFeed> feedList;
	private RecCircleView writeFeed;
	/** 总页数 */
	private Integer totalPage;

	/** 查询参数 */
	private int curPage = 1;
	/**
	 * Concatenated as the prefix of per-user, per-community cache keys such as "refresh_time" and
	 * "last_feed_time".
	 */
	private String mUserID, mCommunityID;

	/**
	 * Obtained from ServiceFactory in initData.
	 */
	protected FeedActionService feedActionService;

	private BlankView plazaBlankView; // 加载无消息界面
	private ImageView feed_buttn_top; // 回到顶部按钮

	private ArrayList<TopicPreset> beanList;
	private NewSelectWindow mMoreWindow;
	private RelativeLayout searchRL;

	/**
	 * Used after every merge so network feeds and local upload placeholders interleave by time.
	 */
	private TimeComparator mTimeComparator;

	private UploadDao uploadDao;
	/**
	 * Starts true; a failed load sets it false so an empty list hides the blank view instead of
	 * claiming there are no messages.
	 */
	private boolean dataLoaded = true;

	@Override
	protected int getContentView() {
		this.setCanLog(false);
		feedList = new ArrayList<MViewFeed>();
		return R.layout.fragment_feed;
	}

	/**
	 * Reads the cached user and community ids once and registers the receiver; the registration is
	 * undone in onDestroy.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mTimeComparator = new TimeComparator();
		uploadDao = new UploadDao(mContext);
		messageReceiver = new MessageReceiver();
		// These five action strings must match what senders broadcast; this fragment also sends
		// "message" with type "message_read" itself, which no branch of MessageReceiver handles.
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("notification");
		filter.addAction("comment");
		filter.addAction("message");
		filter.addAction("feedrange");
		mContext.registerReceiver(messageReceiver, filter);
		feedActionService = ServiceFactory.getFeedActionService(mContext);
	}

	@Override
	protected void findView() {
		timeline_lv = (MListView) findViewById(R.id.timeline_lv); // 时间线
		writeFeed = (RecCircleView) findViewById(R.id.writeFeed);
		View headView = View.inflate(mContext, R.layout.header_feed_fragment,
				null);
		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		TextView tv_head_search = (TextView) headView
				.findViewById(R.id.tv_head_search);
		// The search hint uses the name cached under communityID + "feedName"; only the CN locale
		// formats that name into the string, and with no cached name the layout's own text stays.
		String feedName = DJCacheUtil
				.read(DJCacheUtil.readCommunityID() + "feedName");
		if (feedName != null) {
			if (getResources().getConfiguration().locale.getCountry().equals(
					"CN")) {
				tv_head_search.setText(mContext.getResources().getString(
						R.string.search_in_feed, feedName));
			} else {
				tv_head_search.setText(mContext.getResources().getString(
						R.string.search_in_feed));
			}
		}

		RelativeLayout rl_write_feed = (RelativeLayout) findViewById(R.id.rl_write_feed);
		searchRL.setOnClickListener(this);
		// Headers are added here, before processLogic sets the adapter.
		timeline_lv.addHeaderView(headView);

		View dividerView = new View(mContext);
		dividerView.setBackgroundResource(R.color.tab_bg);
		dividerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
						mContext, 6.0F)));
		// A 6dp strip in the tab background colour separates the search header from the first
		// feed.
		timeline_lv.addHeaderView(dividerView);

		timeline_lv.setTag("timeline_lv");
		plazaBlankView = (BlankView) findViewById(R.id.plazaBlankView);
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);

		// Load-more stays off until a response shows more than one page.
		timeline_lv.setPullLoadEnable(false);

		// 如果为MIS版本，升高回到顶按钮
		if (Configuration.ExpState.ExpStateNo != Configuration
				.getMISEXP(mContext)) {
			ViewGroup.MarginLayoutParams layoutparams = (ViewGroup.MarginLayoutParams) feed_buttn_top
					.getLayoutParams();
			// Adds 22dp to the existing bottom margin of the back-to-top button.
			layoutparams.bottomMargin += PhoneUtil.dip2px(mContext, 22.0f);
		}

		// INVISIBLE rather than GONE keeps the compose area's space in the layout when there are
		// no topic presets to publish to.
		if (mApplication.getTopicPresetList().size() == 0) {
			rl_write_feed.setVisibility(View.INVISIBLE);
		} else {
			rl_write_feed.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the list with the theme engine under "titleColor", falling back to
		// topbar_blue.
		customViews.add(new CustomView(timeline_lv, 99,
				ThemeEngine.getInstance().getColor("titleColor",
						R.color.topbar_blue)));
	}

	@Override
	protected void setListener() {
		writeFeed.setOnClickListener(this);
		feed_buttn_top.setOnClickListener(this);
		timeline_lv.setXListViewListener(new MListView.IXListViewListener() {
			// Pull-down always restarts from page 1 through refreshFeed.
			@Override
			public void onRefresh() { // 下拉刷新
				MLogger.onEvent(mContext, "PullDown", "AllFeedList");
				refreshFeed();
			}

			@Override
			public void onLoadMore() { // 上拉加载
				MLogger.onEvent(mContext, "PullUp", "AllFeedList");
				// The query time saved after the last INIT or REFRESH goes in as maxTime, so later
				// pages are requested against the same time as page 1.
				String lastTime = DJCacheUtil
						.read(mUserID + mCommunityID + "last_feed_time", "");
				// The pre-increment advances curPage before the request; onError undoes it for
				// this action so a retry asks for the same page.
				loadLvFeedData(mCommunityID, ++curPage, 20, "", lastTime, "",
						"", Constants.LISTVIEW_ACTION_MORE);
			}
		});
		timeline_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The threshold counts the two header rows, so the button appears once about
					// six feeds have scrolled off.
					if (timeline_lv.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchRL:
			Intent searchIntent = new Intent(mContext, FeedSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.feed_buttn_top:
			// Position 0 is the search header, so this returns to the very top.
			timeline_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.INVISIBLE);
			break;
		case R.id.writeFeed:
			// 如果为游客状态
			if (VisitorCommunityUtil.isVisitor(mContext)) {
				return;
			}
			showMoreWindow(view);
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉或上拉的资源释放
	 */
	private void onLoad() {
		// Stops both indicators; every success and error path calls this so no spinner stays
		// running.
		timeline_lv.stopRefresh();
		timeline_lv.stopLoadMore();
	}

	/**
	 * Shows the database copy first; onHandleFinal then starts the network INIT load whether or
	 * not the cache read succeeded.
	 */
	@Override
	protected void processLogic() {
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getSerializableExtra("presetMenu") != null) {
			PresetMenu presetMenu = (PresetMenu) mActivity.getIntent()
					.getSerializableExtra("presetMenu");
			setTitle(presetMenu.getmName());
		}

		adapter = new FeedAdapter(mApplication, mContext, feedList,
				BaseFeedView.FEED_VIEW_HOME);
		// 加载默认的Feed列表, 网络/本地
		timeline_lv.setAdapter(adapter);
		ServiceFactory.getFeedService(mContext).listAllMessageInDB(
				mCommunityID,
				new DataCallbackHandler<Void, Void, List<MFeed>>(errorHandler) {

					@Override
					public void onSuccess(List<MFeed> result) {
						// A null result skips both the merge and super.onSuccess.
						if (result != null) {
							feedList.addAll(ObjUtil
									.convertFeedToViewFeed(result));
							getSendQueueFailedFeeds(feedList);
							super.onSuccess(result);
						}
					}

					@Override
					public void onHandleFinal() {
						curPage = 1;
						timeline_lv.setPullLoadEnable(false);
						timeline_lv.startListViewRefresh();
						loadLvFeedData(mCommunityID, curPage, 20, "", "", "",
								"", Constants.LISTVIEW_ACTION_INIT);

						// This reads the cached list plus queued uploads, not the network reply;
						// for example 20 cached feeds plus 1 queued upload gives 21 and leaves
						// load-more off until the INIT response decides from totalPage.
						if (feedList.size() == 20) {
							timeline_lv.setPullLoadEnable(true);
						}
						super.onHandleFinal();
					}

				});

		// 判断并显示发布信息提示
		if (CacheAppData.readBoolean(mContext, "update_feed_show", false)
				&& mApplication.getTopicPresetList().size() != 0) {
			// The flag is cleared before posting, so the first-feed prompt appears once; posting
			// to the Handler defers it until the current message finishes.
			CacheAppData.keepBoolean(mContext, "update_feed_show", false);
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					FirstLoginPromptView prompt = new FirstLoginPromptView(
							writeFeed);
					prompt.addPromptTitle(mContext.getResources().getString(
							R.string.prompt_first_feed));
					prompt.show();
				}
			});

		}
	}

	/**
	 * 强制刷新
	 */
	@Override
	public void onForceRefresh() {
		// 600000 ms is ten minutes: a forced refresh reaches the network only if the last
		// successful load is older than that.
		boolean useNet = TimeUtil.useNetRequest(lastFeedRefreshTime,
				600000L);
		if (useNet) {
			timeline_lv.startListViewRefresh();
			refreshFeed();
		}
		super.onForceRefresh();
	}

	/**
	 * Feed刷新
	 */
	private void refreshFeed() {
		// Sets the refresh label from the current date and the cached previous refresh time, then
		// stores now as the new previous refresh time.
		String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID
				+ mCommunityID + "refresh_time"));
		if (StringUtil.isEmpty(time)) {
			time = DateUtil.getDateFot(new Date(), new Date());
		}

		timeline_lv.setRefreshTime(time);
		DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time",
				DateUtil.getDateYMDHMSSample(new Date()));

		curPage = 1;
		loadLvFeedData(mCommunityID, curPage, 20, "", "", "", "",
				Constants.LISTVIEW_ACTION_REFRESH);
	}

	/**
	 * 刷新/分页获取Feed消息
	 * 
	 * @param communityID
	 * @param page
	 * @param count
	 * @param sinceTime
	 * @param maxTime
	 * @param groupID
	 * @param attentionCategoryID
	 * @param action
	 */
	private void loadLvFeedData(final String communityID, int page, int count,
			String sinceTime, String maxTime, String groupID,
			String attentionCategoryID, final int action) {
		// One network page request serves three actions: INIT and REFRESH replace feedList, MORE
		// appends to it.
		ServiceFactory.getFeedService(mContext).findTimelineFeed(communityID,
				page, count, sinceTime, maxTime, groupID,
				attentionCategoryID, null, null,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(
						errorHandler) {

					@Override
					public void onSuccess(MPageObject<MFeed> mPageObject) {
						if (mPageObject != null) {
							// Any non-null page counts as a successful load for onForceRefresh's
							// ten-minute check.
							lastFeedRefreshTime = TimeUtil.getTime();
							totalPage = mPageObject.getTotalPage();
							switch (action) {
							case Constants.LISTVIEW_ACTION_INIT:
							case Constants.LISTVIEW_ACTION_REFRESH:
								// For example, with curPage 1 and totalPage 3 pull-up is enabled,
								// and with totalPage 1 it is disabled.
								if (curPage >= totalPage) {
									timeline_lv.setPullLoadEnable(false);
								} else {
									timeline_lv.setPullLoadEnable(true);
								}
								// 加载Feed列表数据
								feedList.clear();
								// After the clear, queued uploads are merged back in because the
								// network page does not contain them.
								if (mPageObject.getContent() != null) {
									feedList.addAll(ObjUtil
											.convertFeedToViewFeed(mPageObject
													.getContent()));
									getSendQueueFailedFeeds(feedList);
								}
								// Only INIT and REFRESH pages are written to the database, and
								// this is the set processLogic reads back next time.
								ServiceFactory.getFeedService(mContext)
										.insertAllMessageToDB(
												communityID,
												mPageObject.getContent(), null);
								// The query time becomes the maxTime of later pull-up requests;
								// the "topic" broadcast with "topic_unread" is sent only when it
								// is present.
								if (!StringUtil.isEmpty(mPageObject
										.getQueryTime())) {
									// 保存此次查询的时间
									DJCacheUtil.keep(mUserID + mCommunityID
											+ "last_feed_time",
											mPageObject.getQueryTime());
									Intent msgIntent = new Intent();
									msgIntent
											.setAction("topic");
									msgIntent.putExtra("type",
											"topic_unread");
									mContext.sendBroadcast(msgIntent);
								}

								// 关闭语音播放器
								DJPlayer.player().stop();

								// Before this line, any playing voice clip is stopped because the
								// rows it belonged to were just replaced.
								adapter.notifyDataSetChanged();
								break;
							case Constants.LISTVIEW_ACTION_MORE:
								// curPage has already been incremented; with totalPage 3, page 3
								// arrives equal and turns pull-up off, while page 4 shows the
								// no-more-data toast and returns before appending.
								if (curPage > totalPage.intValue()) {
									onLoad();
									DJToastUtil.showMessage(mContext, mContext
											.getResources().getString(
													R.string.text_no_more_data));
									timeline_lv.setPullLoadEnable(false);
									resetNullNotification(feedList);
									return;
								}
								if (curPage == totalPage.intValue()) {
									timeline_lv.setPullLoadEnable(false);
								} else {
									timeline_lv.setPullLoadEnable(true);
								}

								// Appended pages are not re-sorted, not merged with queued uploads
								// and not saved to the database.
								feedList.addAll(ObjUtil
										.convertFeedToViewFeed(mPageObject
												.getContent()));

								adapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							onLoad();

							// 页面已加载标志
							dataLoaded = true;
							// Shows the blank view only after a successful empty load.
							resetNullNotification(feedList);
						}

						super.onSuccess(mPageObject);
					}

					@Override
					public void onError(AppException e) {
						// Load-more requests undo their page increment here; INIT and REFRESH
						// leave curPage at 1.
						onLoad();
						// 页面已加载标志
						dataLoaded = false;
						if (action == Constants.LISTVIEW_ACTION_MORE) {
							curPage--;
						}
						super.onError(e);
					}

				});
	}

	/**
	 * 刷新Feed无消息提示界面
	 * 
	 * @param list
	 */
	private void resetNullNotification(List<?> list) {
		// Three outcomes: empty after a successful load shows the blank view, empty after a
		// failure hides it with GONE, and a non-empty list hides it and broadcasts that messages
		// were read.
		if (list == null || list.size() == 0) {
			if (dataLoaded) {
				plazaBlankView.setVisibility(View.VISIBLE);
			} else {
				plazaBlankView.setVisibility(View.GONE);
			}
		} else {
			plazaBlankView.setVisibility(View.INVISIBLE);
			// 发送消息已读广播
			Intent msgIntent = new Intent();
			msgIntent.setAction("message");
			msgIntent.putExtra("type", "message_read");
			mContext.sendBroadcast(msgIntent);
		}
	}

	@Override
	protected void showToast(final String msg) {
		// 通用Toast提示
		if (msg != null) {
			DJToastUtil.showMessage(mContext, msg);
		}
	}

	@Override
	public void onResume() {
		// Does the same label update as refreshFeed, so each resume overwrites the stored refresh
		// time; any exception is only printed so resuming continues.
		try {
			String time = DateUtil.getDateFot(new Date(),
					DJCacheUtil.read(mUserID + mCommunityID + "refresh_time"));
			if (StringUtil.isEmpty(time)) {
				time = DateUtil.getDateFot(new Date(), new Date());
			}

			timeline_lv.setRefreshTime(time);
			DJCacheUtil.keep(mUserID + mCommunityID + "refresh_time",
					DateUtil.getDateYMDHMSSample(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {

		// 注销消息接收器
		if (messageReceiver != null) {
			// Clearing the field after unregistering stops a second onDestroy from unregistering
			// again, which Android rejects with IllegalArgumentException.
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// The compose circle is not covered by customViews, so it is re-coloured here on each
		// theme change.
		writeFeed.setCirclePaintColor(ThemeEngine.getInstance().getColor(
				"titleColor", R.color.topbar_blue));
	}

	@Override
	public void onStartFragment() {
		MLogger.onPageBegin(mContext, "AllFeedList");
		// Restores back-to-top visibility from the current scroll position whenever the fragment
		// is shown.
		if (timeline_lv.getFirstVisiblePosition() >= 8) {
			feed_buttn_top.setVisibility(View.VISIBLE);
		} else {
			feed_buttn_top.setVisibility(View.INVISIBLE);
		}
		super.onStartFragment();
	}

	@Override
	public void onStop() {
		MLogger.onPageEnd(mContext, "AllFeedList");
		super.onStop();
	}

	@Override
	public void onPause() {
		// 暂停正在播放的语音
		DJPlayer.player().stop();
		super.onPause();
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * 获取发布中心界面创建的话题
	 */
	private void showMoreWindow(View parent) {
		// Works on a copy of the application's presets: none shows a toast, exactly one opens the
		// composer directly, and more open the selection window; the last two also refresh the
		// presets from the server.
		beanList = new ArrayList<TopicPreset>();
		beanList.addAll(mApplication.getTopicPresetList());
		if (beanList.size() == 0) {
			DJToastUtil.showMessage(mContext,
					mContext.getResources().getString(R.string.feed_no_theme_write));
		} else if (beanList.size() == 1) {
			// 设置话题发布是否为最新话题
			TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
			// Clears the "new" mark both in the database and on the in-memory bean before opening
			// the composer.
			topicPresetDao.updateByAppID(mUserID, mCommunityID, beanList.get(0).gettID(), 0);
			beanList.get(0).setIsNew(0);
			IntentUtil.openNewIntent(mContext, beanList.get(0));
			loadSendCenterList();
		} else {
			mMoreWindow = new NewSelectWindow(mActivity);
			mMoreWindow.init(beanList);
			mMoreWindow.showMoreWindow(parent, 100);
			loadSendCenterList();
		}
	}

	/**
	 * 获取多个发布话题信息
	 */
	private void loadSendCenterList() {
		// Fetches all presets for the current community, stores them, reloads them from the
		// database into the application, then updates beanList and any open window.
		TopicService service = ServiceFactory.getTopicService(mContext);
		service.getTopicPresetAll(DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, List<TopicPreset>>() {

					@Override
					public void onSuccess(List<TopicPreset> result) {
						super.onSuccess(result);
						if (result != null) {
							List<TopicPreset> topicPresetList = result;
							if (topicPresetList != null) {
								// Nulls are collected first and removed afterwards, because
								// removing during the for-each loop would throw
								// ConcurrentModificationException.
								List<TopicPreset> deleteList = new ArrayList<TopicPreset>();
								for (TopicPreset mTopicPreset : topicPresetList) {
									if (mTopicPreset == null) {
										deleteList.add(mTopicPreset);
									}
								}
								topicPresetList.removeAll(deleteList);
							}

							TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
							// Going by its use below, the returned list holds presets the insert
							// dropped, which drive the closed-topic notice.
							List<TopicPreset> deleteTopicPresetList = topicPresetDao.insertIntoTopicPresets(
									DJCacheUtil.readPersonID(),
									DJCacheUtil.readCommunityID(),
									topicPresetList);
							List<TopicPreset> topicPresets = topicPresetDao.getTopicPresets(
									DJCacheUtil.readPersonID(),
									DJCacheUtil.readCommunityID());

							if (topicPresetList != null && topicPresetList.size() >= 0) {
								mApplication.addTopicPresetList(topicPresets);
							}
							// Skips UI updates once the activity is finishing.
							if (!mActivity.isFinishing()) {
								beanList.clear();
								beanList.addAll(mApplication.getTopicPresetList());
								if (mMoreWindow != null) {
									mMoreWindow.notifyDataSetChanged(beanList);
								}
								// 如果有话题被删除,则提示其被关闭
								if (deleteTopicPresetList != null && deleteTopicPresetList.size() > 0) {
									// Only the first removed preset is named, cut to six
									// characters; for example "ABCDEFGH" alone gives "ABCDEF" plus
									// feed_closing, "News" alone gives "News" plus feed_closed,
									// and two or more use the so_on variants.
									StringBuilder temp = new StringBuilder();
									if (deleteTopicPresetList.get(0) != null) {
										if (!StringUtil.isEmpty(deleteTopicPresetList.get(0).gettName())) {
											String title = deleteTopicPresetList.get(0).gettName();
											if (deleteTopicPresetList.size() == 1) {
												if (title.length() > 6) {
													temp.append(title.substring(0, 6)
															+ mContext.getResources().getString(R.string.feed_closing));
												} else {
													temp.append(title
															+ mContext.getResources().getString(R.string.feed_closed));
												}
											} else if (deleteTopicPresetList.size() > 1) {
												if (title.length() > 6) {
													temp.append(title.substring(0, 6)
															+ mContext.getResources().getString(R.string.feed_closing_so_on));
												} else {
													temp.append(title
															+ mContext.getResources().getString(R.string.feed_closed_so_on));
												}
											}
											DJToastUtil.showCrouton(mActivity,
													temp.toString());
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Applies broadcast changes to feedList in place and refreshes the adapter only when something
	 * changed.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				// For "feed" the "type" extra is a serializable list of strings; containing
				// "feed_delete" removes the feed, and any other list refreshes it in place.
				List<String> type = (List<String>) intent
						.getSerializableExtra("type");
				if (type != null) {
					MFeed feed = (MFeed) intent.getSerializableExtra("feed");
					if (feed != null && feed.getFeedID() != null) {
						// After a deletion the blank-view state is rechecked, since this may empty
						// the list.
						if (type.contains("feed_delete")) {
							if (FeedUtil
									.deleteFeed(feed.getFeedID(), feedList)) {
								adapter.notifyDataSetChanged();
								resetNullNotification(feedList);
							}
						} else {
							if (FeedUtil
									.refreshFeed(
											feed,
											feedList)) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			} else if ("feedrange".equals(action)) {
				String feedID = intent.getStringExtra("feedID");
				MFeedRange range = (MFeedRange) intent
						.getSerializableExtra("range");
				if (FeedUtil.addFeedRange(feedID, range,
						feedList)) {
					adapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// Only "message_send_success" bumps a comment count; other comment types are
				// ignored.
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if ("message".equals(action)) {
				String type = intent.getStringExtra("type");
				// Both extras are read for every "message" type but only some branches use them.
				final UploadFeedBean uploadFeedBean = (UploadFeedBean) intent.getSerializableExtra("mUploadFeedBean");
				final String feedID = intent.getStringExtra("feedID");
				// A resend only marks the matching item as waiting.
				if ("message_in_resending".equals(type)) {
					if (FeedUtil.addFeedWaiteNetToRefresh(feedID,
							feedList)) {
						adapter.notifyDataSetChanged();
					}
				} else if ("message_in_sending".equals(type)) {
					// Sending and failed states are shown by rebuilding the placeholder through
					// refreshTheFeed with state 3 or 2.
					if (uploadFeedBean != null) {
						refreshTheFeed(uploadFeedBean, 3);
					}

				} else if ("feed_message_send_success".equals(type)) {
					// On success the item is first marked waiting, then the user's newest feed
					// (page 1, one item) is fetched to replace the local placeholder.
					if (FeedUtil.addFeedWaiteNetToRefresh(feedID,
							feedList)) {
						adapter.notifyDataSetChanged();
					}

					// 请求最新发布的Feed
					ServiceFactory.getFeedService(mContext).getUserFeed(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), 1, 1, null, null,
							new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

						@Override
						public void onSuccess(MPageObject<MFeed> mFeedMPageObject) {
							super.onSuccess(mFeedMPageObject);
							if (mFeedMPageObject != null && mFeedMPageObject.getContent() != null
									&& mFeedMPageObject.getContent().size() > 0) {
								// The newest feed of this user is taken to be the one just sent.
								MFeed newFeed = mFeedMPageObject.getContent().get(0);
								if (newFeed != null) {
									MViewFeed newViewFeed = new MViewFeed();
									newViewFeed.setFeed(newFeed);
									// Removes entries whose id matches either the broadcast feedID
									// or the upload bean's placeholder id, so no duplicate remains
									// beside the server copy.
									Iterator<MViewFeed> it = feedList.iterator();
									while (it.hasNext()) {
										MViewFeed viewFeed = it.next();
										// 移除列表中对应的旧Feed
										if (viewFeed != null && viewFeed.getFeed() != null &&
												(viewFeed.getFeed().getFeedID().equals(feedID)
														|| (uploadFeedBean != null && viewFeed.getFeed().getFeedID()
																.equals(uploadFeedBean.feedID)))) {
											it.remove();
										}
									}
									feedList.add(newViewFeed);
									// Appending then sorting places the server copy at its time
									// position.
									Collections.sort(feedList, mTimeComparator);
									adapter.notifyDataSetChanged();
									// Only this single feed is cached to the database.
									ServiceFactory.getFeedService(mContext).insertOneMessageToDB(DJCacheUtil.readCommunityID(), newFeed, null);
								}
							}
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
						}

					});

				} else if ("message_send_fail".equals(type)) {
					if (uploadFeedBean != null) {
						refreshTheFeed(uploadFeedBean, 2);
					}
				} else if ("message_delete".equals(type)) {
					if (uploadFeedBean != null) {
						// A deleted upload disappears only if its placeholder id is in the list.
						Iterator<MViewFeed> it = feedList.iterator();
						while (it.hasNext()) {
							MViewFeed tempFeed = it.next();
							if (tempFeed != null && tempFeed.getFeed() != null
									&& tempFeed.getFeed().getFeedID().equals(uploadFeedBean.feedID)) {
								it.remove();
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 刷新发布状态
	 * 
	 * @param uploadFeedBean
	 * @param type
	 */
	private void refreshTheFeed(UploadFeedBean uploadFeedBean, int type) {
		// Action 2 stamps the placeholder with the current time, so a resent or failed item sorts
		// as newest; any entry with the same id is replaced, not duplicated.
		MFeed realFeed = getWholeFeed(uploadFeedBean, 2, null);
		MViewFeed viewFeed = new MViewFeed();
		viewFeed.setFailedFeed(type);
		viewFeed.setFeed(realFeed);
		Iterator<MViewFeed> it = feedList.iterator();
		while (it.hasNext()) {
			MViewFeed tempFeed = it.next();
			if (tempFeed != null && tempFeed.getFeed() != null
					&& tempFeed.getFeed().getFeedID().equals(uploadFeedBean.feedID)) {
				it.remove();
			}
		}
		feedList.add(viewFeed);
		Collections.sort(feedList, mTimeComparator);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载发送队列中的Feed
	 */
	private void getSendQueueFailedFeeds(List<MViewFeed> feedList) {
		// Takes at most the first 30 queued uploads in DAO order: 45 queued gives 30, 12 gives 12.
		int theSize = 30;
		List<UploadBean> temp = uploadDao.findAllUploadFeedByUid(mUserID, mCommunityID);
		List<MFeed> uploadFeeds = new ArrayList<MFeed>();
		if (temp.size() <= 30) {
			theSize = temp.size();
		}
		UploadBean uploadBean;
		for (int i = 0; i < theSize; i++) {
			uploadBean = temp.get(i);
			UploadFeedBean uploadFeedBean = JSONUtil.parseJSON(
					uploadBean.messageJson, UploadFeedBean.class);
			// Action 1 takes the publish time from the queued upload's stored messageTime.
			MFeed realFeed = getWholeFeed(uploadFeedBean, 1, uploadBean);
			uploadFeeds.add(realFeed);
		}
		if (temp.size() > 0) {
			feedList.addAll(ObjUtil.convertFailedFeedToViewFeed(uploadFeeds));
		}

		// Sorts even when the queue is empty, so callers always get a time-ordered list.
		Collections.sort(feedList, mTimeComparator);
	}

	/**
	 * 初始化发布失败Feed对象
	 * 
	 * @param uploadFeedBean
	 * @param action
	 * @param uploadBean
	 * @return
	 */
	private MFeed getWholeFeed(UploadFeedBean uploadFeedBean, int action, UploadBean uploadBean) {
		// Rebuilds the MFeed inside the upload bean in place; that same object is returned, and it
		// is null when the bean has no feed.
		MFeed uploadFeed = uploadFeedBean.feed;
		List<FileBean> fileBeanList = uploadFeedBean.fileList;

		List<MAttachment> fileView = new ArrayList<MAttachment>();
		List<MAttachment> picView = new ArrayList<MAttachment>();
		List<MAttachment> soundView = new ArrayList<MAttachment>();

		// Attachment lists are built before the null-feed check, so a bean with files but no feed
		// yields null.
		if (fileBeanList != null) {
			for (FileBean fileBean : fileBeanList) {
				MAttachment mAttachment = new MAttachment();
				mAttachment.setFileType(fileBean.fileType);
				mAttachment.setFilePath("file://" + fileBean.filePath);
				mAttachment.setFileID(fileBean.fileID);
				mAttachment.setFileName(fileBean.filePath.substring(
						fileBean.filePath.lastIndexOf("/") + 1,
						fileBean.filePath.length()));
				mAttachment.setAudioLength((long) 4);
				
				// Type 1 is stored as a picture, 2 as a sound and 3 as a file; any other type is
				// dropped.
				if (fileBean.fileType.intValue() == 1) {
					picView.add(mAttachment);
				} else if (fileBean.fileType.intValue() == 2) {
					soundView.add(mAttachment);
				} else if (fileBean.fileType.intValue() == 3) {
					fileView.add(mAttachment);
				}
			}
		}

		if (uploadFeed != null) {
			uploadFeed.setSounds(soundView);
			uploadFeed.setFiles(fileView);
			uploadFeed.setPics(picView);
			uploadFeed.setFeedID(uploadFeedBean.feedID);
			// uploadBean is read only for action 1, so action 2 callers may pass null; messageTime
			// is parsed as epoch milliseconds.
			if (action == 1) {
				uploadFeed.setPublishTime(DateUtil.formatTime(Long
						.parseLong(uploadBean.messageTime)));
			} else if (action == 2) {
				uploadFeed.setPublishTime(DateUtil.formatTime(System
						.currentTimeMillis()));
			}
		}
		return uploadFeed;
	}
}
