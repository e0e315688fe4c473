/*
 * Shows the current user's own feed posts in a pull-to-refresh list, loaded through the feed
 * service in pages of 20 with a type string taken from the intent or a default list.
 * onRefreshActivity reloads page 1 and stores the returned query time in lastTime, and each
 * load-more then passes that time as maxTime. The success callback clears or appends to
 * mUserFeedList, the list the adapter displays, and turns load-more on or off by comparing curPage
 * with the total page count. A broadcast receiver, registered in processLogic and removed in
 * onDestroy, applies deletions, edits, range changes and comment counts to the same list.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人动态Activity
 */
public class MyFeedActivity extends BaseTopActivity {
	private FeedAdapter mShareFeedAdapter;
	/**
	 * Page most recently requested; the success callback compares it with totalPage to decide
	 * whether more pages exist.
	 */
	private Integer curPage;
	private Long totalNumber;
	private Integer totalPage;
	private String mCommunityID;
	private ArrayList<MViewFeed> mUserFeedList;
	private HintView hintView;
	private FeedService feedService;

	private String type;
	/**
	 * Query time from the last successful page-1 load, sent as maxTime by load-more; null until a
	 * refresh succeeds.
	 */
	private String lastTime;
	private ImageView feed_buttn_top;

	private MListView person_lv;
	private MessageReceiver messageReceiver;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_myfeed);
		initData();
	}

	private void initData() {
		curPage = 1;
		// A blank or missing extra falls back to the default type list.
		if (!StringUtil.isBlank(getIntent().getStringExtra("type"))) {
			type = getIntent().getStringExtra("type");
		} else {
			type = "1,3,5,11,13";
		}
		feedService = ServiceFactory.getFeedService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();
		mUserFeedList = new ArrayList<MViewFeed>();
		mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_mysend);
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		person_lv = (MListView) findViewById(R.id.myfeedLV);
		person_lv.setRefreshTimeVisiable(false);
		hintView = (HintView) findViewById(R.id.hintView);
		// Load-more stays off until a successful load shows that curPage is below totalPage.
		person_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		person_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "PersonalSpace");
				onRefreshActivity();
			}

			@Override
			public void onLoadMore() {
				// Position 3 marks a load-more: curPage is advanced before the request, and
				// onError rolls it back if the request fails.
				loadLvFriendData(++curPage, 20, type, DJCacheUtil.readPersonID(), mCommunityID, lastTime, 3);// 获取下一页数据
			}
		});
		person_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滑动状态改变时回调
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The back-to-top button appears only when scrolling stops with the first
					// visible row at index 8 or later; stopping at row 5, for example, hides it.
					if (view.getFirstVisiblePosition() >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.INVISIBLE);
					}
					break;
				default:
					break;
				}
			}

			/**
			 * 滑动时一直回调
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.showProgress();
				onRefreshActivity();
			}
		});

		/* 返回顶部 */
		feed_buttn_top.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.feed_buttn_top:// 点击返回顶部
			person_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		person_lv.setAdapter(mShareFeedAdapter);
		// The refresh indicator starts here, and onLoad stops it when the first load returns.
		person_lv.startListViewRefresh();
		onRefreshActivity();
		// 注册广播
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		filter.addAction("feedrange");
		// Receives the feed, comment and feedrange actions handled by MessageReceiver; onDestroy
		// unregisters it.
		mContext.registerReceiver(messageReceiver, filter);
	}

	/**
	 * 刷新个人动态
	 */
	public void onRefreshActivity() {
		curPage = 1;
		// Position 1 marks a refresh: it passes an empty maxTime instead of lastTime, and on
		// success the list is cleared and a new query time is stored.
		loadLvFriendData(curPage, 20, type, DJCacheUtil.readPersonID(), mCommunityID, "", 1);
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	/**
	 * 获取个人动态信息
	 */
	private void loadLvFriendData(int page, int pageSize, String type, String viewPerson, String communityID, String maxTime, final int position) {
		feedService.getUserFeed(viewPerson, communityID, page, pageSize, type, maxTime, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MFeed> feedPageObject) {
				super.onSuccess(feedPageObject);
				// The hint is hidden and both indicators are stopped before the result is
				// examined, so they also end when the page is null.
				hintView.hide();
				onLoad();
				if (feedPageObject != null) {
					totalNumber = feedPageObject.getTotalNumber();// 总条目数（记录数）
					totalPage = feedPageObject.getTotalPage(); // 总页数

					// Requested page beyond the total: for example, a refresh with totalPage 0
					// gives 1 > 0, so the list is cleared and the empty hint shown; a load-more
					// past the end only disables load-more and keeps the existing rows.
					if (curPage.intValue() > totalPage.intValue()) {// 已经没有新的feeds
						if (1 == position) {
							mUserFeedList.clear();
							mShareFeedAdapter.notifyDataSetChanged();
						}
						resetNullNotification(mUserFeedList);
						person_lv.setPullLoadEnable(false);
						return;
					}

					// Landing exactly on the last page, e.g. page 3 of 3, disables load-more; any
					// lower page enables it.
					if (curPage.intValue() == totalPage.intValue()) {
						person_lv.setPullLoadEnable(false);
					} else {
						person_lv.setPullLoadEnable(true);
					}

					if (1 == position) {// 刷新清空数据列表
						mUserFeedList.clear();
						// lastTime changes only on a refresh, so later load-more calls reuse the
						// time from the refresh that began the sequence.
						lastTime = feedPageObject.getQueryTime();
					}

					List<MFeed> listData = feedPageObject.getContent();
					// Each page is converted to view feeds and appended; on a refresh the list was
					// just emptied, so the page replaces the old rows.
					mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(listData));
					mShareFeedAdapter.notifyDataSetChanged();
				}

				resetNullNotification(mUserFeedList);
			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
				// Only a load-more that is still the latest request rolls curPage back, e.g. a
				// failed request for page 3 returns curPage to 2 so the next pull asks for page 3
				// again; a failed refresh leaves curPage at 1.
				if (3 == position && curPage.intValue() == page) {
					curPage--;
				}
				onLoad();
				hintView.showNetError();
				showShortToast(getResources().getString(R.string.processing_loading));
			}
		});
	}

	@Override
	public <T> void resetNullNotification(List<T> list) {
		// Hides the hint view when there are rows, then passes the list on to the base
		// implementation.
		if (list != null && list.size() != 0)
			hintView.hide();
		super.resetNullNotification(list);
	}

	/**
	 * 停止刷新、加载
	 */
	private void onLoad() {
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	/**
	 * 销毁广播
	 */
	@Override
	public void onDestroy() {
		// The null check stops an unregister when no receiver was registered, and clearing the
		// field prevents a second unregister.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "PersonalSpace";
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {// 动态帖子
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> feedupdTypeList = (List<String>) intent.getSerializableExtra("type");
				// Broadcasts missing either the feed or the type list are ignored.
				if (feedupdTypeList == null || feed == null)
					return;

				// A type list containing feed_delete removes the post; any other type list is
				// applied as an update to that post.
				if (feedupdTypeList.contains("feed_delete")) {
					// The adapter is notified only when FeedUtil reports that a row matched and
					// changed.
					if (FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
					// The empty check runs even when no row matched, so deleting the last post
					// shows the empty hint.
					resetNullNotification(mUserFeedList);
				} else {
					if (FeedUtil.refreshFeed(feed, mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}

			} else if ("feedrange".equals(action)) { // 动态帖子权限关系
				String feedID = intent.getStringExtra("feedID");
				MFeedRange feedRange = (MFeedRange) intent.getSerializableExtra("range");

				if (FeedUtil.addFeedRange(feedID, feedRange, mUserFeedList)) {
					mShareFeedAdapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) {// 评论帖子
				String actionType = intent.getStringExtra("type");
				// Only the message_send_success type raises the comment count; other comment
				// broadcasts are ignored.
				if ("message_send_success".equals(actionType)) {// 评论成功的回复
					String feedID = intent.getStringExtra("feedID");

					if (FeedUtil.addFeedCommentNum(feedID, mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
