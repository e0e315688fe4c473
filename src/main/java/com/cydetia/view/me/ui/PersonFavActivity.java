/*
 * Shows the signed-in user's favourited feeds in a pull-to-refresh list and keeps that list in
 * step with feed and comment broadcasts. Setup runs in the base activity's hooks. loadLayout
 * builds the service, the cached ids and the adapter, findView binds the adapter, and processLogic
 * starts the first load and registers the receiver that onDestroy removes. Every load goes through
 * loadLvFriendData, which fetches one page of 20 and either replaces the list (action 1, refresh)
 * or appends to it (action 3, load more). The fetch callback and the receiver both change
 * mFavFeedList and then tell the adapter to redraw.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class PersonFavActivity extends BaseTopActivity {

	private MListView person_lv;

	private boolean isTopVisable = true;

	private String mAccessToken;

	private String mUserID;

	private String mCommunityID;

	private String lastTime;

	/**
	 * Page of the latest request. It is reset to 1 on refresh and raised before each load-more
	 * request, so while a callback runs it already names the page in flight.
	 */
	private Integer curPage;

	private Long totalNumber;

	/**
	 * Page count from the last successful response, compared with curPage to decide whether
	 * load-more stays enabled.
	 */
	private Integer totalPage;

	/**
	 * Backing list of mFavFeedAdapter, changed both by the fetch callback and by MessageReceiver.
	 */
	private ArrayList<MViewFeed> mFavFeedList;

	private FeedAdapter mFavFeedAdapter;

	private FavoriteService favouriteService;

	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_fav);
		// Built here so that mFavFeedAdapter exists before findView attaches it to the list.
		initData();
	}

	private void initData() {
		curPage = 1;
		favouriteService = ServiceFactory.getFavoriteService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mFavFeedList = new ArrayList<MViewFeed>();
		mFavFeedAdapter = new FeedAdapter(mApplication, mContext, mFavFeedList, BaseFeedView.FEED_VIEW_PERSON_FAV);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_favorite);
		person_lv = (MListView) findViewById(R.id.person_lv);
		person_lv.setRefreshTimeVisiable(false);
		// Load-more stays off until a response shows there is a page after the current one.
		person_lv.setPullLoadEnable(false);
		person_lv.setAdapter(mFavFeedAdapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_try_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefreshActivity();
			}
		});
		person_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				onRefreshActivity();
			}

			@Override
			public void onLoadMore() {
				// The pre-increment moves curPage to the requested page, and onError rolls it back
				// if the request fails; action 3 means append.
				loadLvFriendData(mAccessToken, ++curPage, 20, "1,3,5,11,13", mUserID,
						mCommunityID, lastTime, 3);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		// back
			case R.id.topbar_left:
				finish();
				break;
		}
	}

	@Override
	protected void processLogic() {
		person_lv.startListViewRefresh();
		// startListViewRefresh only shows the refreshing state; onRefreshActivity issues the
		// actual request.
		onRefreshActivity();
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed");
		intentFilter.addAction("comment");
		// The receiver is registered on mContext and stays registered until onDestroy.
		mContext.registerReceiver(messageReceiver, intentFilter);
	}

	public void onRefreshActivity() {
		// A refresh always restarts at page 1 with action 1, so the callback clears the list
		// before adding the first page.
		curPage = 1;
		loadLvFriendData(mAccessToken, curPage, 20, "1,3,5,11,13", mUserID, mCommunityID, "",
				1);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	/**
	 * 得到列表数据
	 */
	private void loadLvFriendData(String accessToken, final int page, final int requestCount, String type, String personID,
			String communityID, String maxTime, final int action) {
		// action decides how results are merged: 1 replaces the list, 3 appends to it and lets
		// onError roll curPage back.
		favouriteService.getFavoriteFeeds(communityID, String.valueOf(page), String.valueOf(requestCount), type,
				new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MFeed> obj) {
						super.onSuccess(obj);
						web_error.setVisibility(View.GONE);
						person_lv.setVisibility(View.VISIBLE);
						// 更新加载时间，加载样式
						onLoad();
						if (obj != null) {
							MPageObject<MFeed> mObject = obj;
							totalNumber = mObject.getTotalNumber();
							totalPage = mObject.getTotalPage();
							// An empty result set clears the list even for action 3, so stale
							// items are not left on screen.
							if (0 == totalNumber.longValue())
								mFavFeedList.clear();
							// 检测当前页是否已经超过总页数
							if (curPage > totalPage) {
								// Reached, for example, when totalPage is 0 and curPage is 1.
								// Nothing is added, the list shows its empty state and load-more
								// is turned off.
								resetNullNotification(mFavFeedList);
								person_lv.setPullLoadEnable(false);
								return;
							}
							// 设置是否可以加载更多
							if (curPage.intValue() == totalPage.intValue()) {
								// curPage and totalPage are Integer objects, so the check compares
								// intValue rather than references. On the last page, such as page
								// 3 of 3, load-more is disabled.
								person_lv.setPullLoadEnable(false);
							} else {
								person_lv.setPullLoadEnable(true);
							}
							// For a refresh the old items are dropped only here, after a valid
							// response, so a failed refresh leaves the previous items visible.
							if (1 == action) {
								mFavFeedList.clear();
							}
							// 添加显示数据
							mFavFeedList.addAll(ObjUtil.convertFeedToViewFeed(mObject.getContent()));
							mFavFeedAdapter.notifyDataSetChanged();
						}
						// Also runs when obj is null, so the empty-state view matches whatever the
						// list holds.
						resetNullNotification(mFavFeedList);
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						// The pre-increment from onLoadMore is undone only if no newer request has
						// moved curPage. If page 2 fails while curPage is still 2, curPage goes
						// back to 1, so the next load-more asks for page 2 again.
						if (3 == action && curPage == page) {
							curPage--;
						}
						onLoad();
						showShortToast(getResources().getString(R.string.tips_get_failed));
					}
				});
	}

	/**
	 * 停止刷新，关闭底部的更新
	 */
	private void onLoad() {
		// Ends both the pull-down and the load-more indicators, whichever one started this
		// request.
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	@Override
	public void onDestroy() {
		// 动态广播注销
		if (messageReceiver != null) {
			// Nulled after unregistering so that a second onDestroy call does not unregister it
			// again.
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 自定义动态广播接收器
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// feed broadcasts carry an MFeed and a list of type tags; comment broadcasts carry a
			// type string and a feed id.
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				if (type != null && feed != null) {
					// Tags are checked in this order, so a list holding both feed_delete and
					// feed_favorite removes the feed. List.contains matches whole tags, so
					// feed_favorite_cancel is not mistaken for feed_favorite.
					if (type.contains("feed_delete")) {
						if (FeedUtil.deleteFeed(feed.getFeedID(), mFavFeedList)) {
							mFavFeedAdapter.notifyDataSetChanged();
						}
					} else if (type.contains("feed_favorite_cancel")) {
						if (FeedUtil.deleteFeed(feed.getFeedID(), mFavFeedList)) {
							mFavFeedAdapter.notifyDataSetChanged();
						}
					} else if (type.contains("feed_favorite")) {
						// When refreshFeed reports false, the newly favourited feed is wrapped and
						// put at the top of the list.
						if (!FeedUtil.refreshFeed(feed, mFavFeedList)) {
							MViewFeed viewFeed = new MViewFeed();
							viewFeed.setFeed(feed);
							mFavFeedList.add(0, viewFeed);
							mFavFeedAdapter.notifyDataSetChanged();
						}
					} else {
						// Any other tag only updates a feed already in the list; feeds not in the
						// list are ignored.
						if (FeedUtil.refreshFeed(feed, mFavFeedList)) {
							mFavFeedAdapter.notifyDataSetChanged();
						}
					}
					resetNullNotification(mFavFeedList);
				}
			} else if ("comment".equals(action)) {
				// 获取训息方式是广播
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// The adapter is redrawn only when addFeedCommentNum reports a change.
					if (FeedUtil.addFeedCommentNum(feedID, mFavFeedList)) {
						mFavFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public String getPageID() {
		return "Collect";
	}
}
