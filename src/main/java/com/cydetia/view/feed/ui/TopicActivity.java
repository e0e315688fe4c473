/*
 * Shows a paged feed list for one topic, taken from the topic ID, title and group ID in the
 * starting intent, and keeps that list in step with app broadcasts. loadLayout sets the title,
 * IDs, list and adapter that findView, setListener and processLogic read. Every load goes through
 * loadLvFeedData, which shares curPage, lastTime and mTopicList with the first load,
 * pull-to-refresh, load-more and hint-view reload paths. Its callback decides whether load-more
 * stays on and whether the empty or network-error hint shows. MessageReceiver edits mTopicList in
 * place when feeds change or comments are sent, and onDestroy unregisters it.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseTopActivity {

	private MListView topic_lv;
	private FeedAdapter mTopicAdapter;
	/**
	 * Backing list handed to mTopicAdapter; it is only cleared and appended in place, so the
	 * adapter sees changes once notifyDataSetChanged runs.
	 */
	private List<MViewFeed> mTopicList;
	private String mAccessToken;
	private String mCommunityID;

	private String mTopicID;
	private String mGroupID;
	private String mTopicTitle;
	/**
	 * One-based number of the page last requested; load-more raises it before the request and a
	 * failed load-more lowers it again.
	 */
	private int curPage;
	private FeedService feedService;
	private MessageReceiver messageReceiver;

	/**
	 * Query time from the last non-load-more response, sent as maxTime on load-more requests;
	 * load-more responses never overwrite it.
	 */
	private String lastTime;
	private Long totalNumber;
	/**
	 * Compared with curPage after each response to decide whether load-more can stay enabled.
	 */
	private Integer totalPage;
	private HintView hintView;
	private ImageView feed_buttn_top;

	@Override
	protected void loadLayout() {

		setContentView(R.layout.activity_topic);

		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		Intent intent = this.getIntent();
		mTopicID = intent.getStringExtra("topicID");
		mTopicTitle = intent.getStringExtra("topicTitle");
		mGroupID = intent.getStringExtra("groupID");
		mTopicList = new ArrayList<MViewFeed>();
		feedService = ServiceFactory.getFeedService(mContext);
		mTopicAdapter = new FeedAdapter(mApplication, mContext, mTopicList,
				BaseFeedView.FEED_VIEW_TOPIC);
		curPage = 1;

	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightImage(R.drawable.button_new);
		topbarView.setTitle(mTopicTitle);
		feed_buttn_top = (ImageView) this.findViewById(R.id.feed_buttn_top);
		topic_lv = (MListView) this.findViewById(R.id.topic_lv);
		topic_lv.setRefreshTimeVisiable(false);
		// Load-more stays off until a response reports more pages than curPage.
		topic_lv.setPullLoadEnable(false);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// 3: 加载中
				hintView.setState(HintView.STATE_LOADING);
				// A reload replaces the list rather than appending, so paging restarts at 1.
				curPage = 1;
				loadLvFeedData(mAccessToken, curPage, 20,
						mTopicID, "1", mCommunityID, mGroupID,
						"", Constants.LISTVIEW_ACTION_INIT);

			}
		});

	}

	@Override
	protected void setListener() {

		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		feed_buttn_top.setOnClickListener(this);
		topic_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				// Refresh restarts at page 1; on success the list is cleared and lastTime
				// replaced.
				loadLvFeedData(mAccessToken, curPage, 20,
						mTopicID, "1", mCommunityID, mGroupID,
						null, Constants.LISTVIEW_ACTION_REFRESH);

			}

			@Override
			public void onLoadMore() {
				// If this request fails, onError lowers curPage again: on page 2, load-more asks
				// for 3 and a failure returns curPage to 2, so the next attempt repeats page 3.
				curPage++;
				loadLvFeedData(mAccessToken, curPage, 20,
						mTopicID, "1", mCommunityID, mGroupID,
						lastTime, Constants.LISTVIEW_ACTION_MORE);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.feed_buttn_top:
			// Jumps to the first row; the scroll listener shows the button again once scrolling
			// stops far enough down.
			topic_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.GONE);
			break;
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.topbar_right:
			
			// Visitors get no effect from this button; the return skips opening the new-topic
			// screen.
			if(VisitorCommunityUtil.isVisitor(mContext)){
				return;
			}
			
			IntentUtil.insertTopic(mContext, mTopicTitle);
			break;

		default:
			break;
		}

	}

	@Override
	protected void processLogic() {

		topic_lv.setAdapter(mTopicAdapter);
		// Shows the refresh indicator for the first load; onLoad stops it when the callback runs.
		topic_lv.startListViewRefresh();
		loadLvFeedData(mAccessToken, curPage, 20,
				mTopicID, "1", mCommunityID, mGroupID, "",
				Constants.LISTVIEW_ACTION_INIT);

		// 注册广播
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed");
		intentFilter.addAction("comment");
		// Registered here and unregistered in onDestroy, so the receiver only lives while this
		// screen exists.
		mContext.registerReceiver(messageReceiver, intentFilter);

		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Checked only when scrolling stops: first visible position 10 shows the
					// back-to-top button, 3 hides it.
					if (topic_lv.getFirstVisiblePosition() >= 8) {

						feed_buttn_top.setVisibility(View.VISIBLE);

					} else {

						feed_buttn_top.setVisibility(View.GONE);

					}

					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * 加载话题feed数据
	 * 
	 * @param action 1: 首次加载, 2: 下拉刷新, 3: 加载更多
	 */
	private void loadLvFeedData(String accessToken, int page, int count,
			String topicID, String isTopic, String communityID, String groupID,
			String maxTime, final int action) {

		// Strips surrounding hashes for the request, e.g. "#travel#" becomes "travel"; a title
		// without both hashes is sent unchanged.
		String topicName = mTopicTitle;
		if (mTopicTitle.startsWith("#") && mTopicTitle.endsWith("#")) {
			topicName = topicName.substring(1, topicName.length() - 1);
		}
		feedService.getTopicFeed(page, count, groupID, topicID, topicName,
				isTopic, communityID, maxTime,
				new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(
						errorHandler) {

					@Override
					public void onSuccess(MPageObject<MFeed> object) {
						super.onSuccess(object);
						// Stops both the refresh and load-more indicators before any branch, so
						// they end on every success path.
						onLoad();
						// 如果返回结果不为空，则更新Adapter数据源
						if (object != null) {
							MPageObject<MFeed> mPageObject = object;
							totalNumber = mPageObject.getTotalNumber();
							totalPage = mPageObject.getTotalPage();
							// Page beyond the total, e.g. totalPage 0 with curPage 1 for a topic
							// with no feeds: a first load or refresh clears the list, load-more
							// keeps existing rows, then the empty hint is updated.
							if (curPage > totalPage) {
								topic_lv.setPullLoadEnable(false);
								if (action != Constants.LISTVIEW_ACTION_MORE) {
									mTopicList.clear();
									mTopicAdapter.notifyDataSetChanged();
								}
								resetNullNotification();
								return;
							} else if (curPage == totalPage) {
								topic_lv.setPullLoadEnable(false);
							} else {
								topic_lv.setPullLoadEnable(true);
							}
							// Any load other than load-more replaces the rows, records the new
							// query time for later pages and stops DJPlayer playback first.
							if (action != Constants.LISTVIEW_ACTION_MORE) {
								mTopicList.clear();
								lastTime = mPageObject.getQueryTime();
								DJPlayer.player().stop();
							}
							mTopicList.addAll(ObjUtil
									.convertFeedToViewFeed(mPageObject
											.getContent()));
							mTopicAdapter.notifyDataSetChanged();
						}
						// Also runs when the response object is null, showing the empty hint if
						// the list holds no rows.
						resetNullNotification();

					}

					@Override
					public void onError(AppException exc) {
						super.onError(exc);
						onLoad();
						if (action == Constants.LISTVIEW_ACTION_MORE) {
							curPage--;
						}
						resetWebError();
					}

				});

	}

	/**
	 * 刷新WEB异常界面
	 */
	private void resetWebError() {

		// Hides the list behind the network-error hint, whose reload listener reruns the
		// first-page load.
		topic_lv.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_NET_ERROR);

	}

	/**
	 * 刷新无数据
	 */
	private void resetNullNotification() {

		topic_lv.setVisibility(View.VISIBLE);
		if (mTopicList.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_EMPTY);
		} else {
			hintView.setVisibility(View.GONE);
		}

	}

	private void onLoad() {

		topic_lv.stopRefresh();
		topic_lv.stopLoadMore();

	}

	@Override
	protected void onDestroy() {

		// Cleared after unregistering so a repeated onDestroy does not unregister the same
		// receiver twice.
		if (messageReceiver != null) {
			this.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();

	}

	/**
	 * 页面统计
	 */
	@Override
	public String getPageID() {

		return "TopicFeedList";

	}

	@Override
	public String getTagName() {
		// The topic title serves as this screen's tag.
		return mTopicTitle;
	}

	// 广播接收器
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// "feed" broadcasts carry a serialized MFeed plus a list of type strings; "comment"
			// broadcasts carry a type string and feed ID.
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent
						.getSerializableExtra("type");
				if (type != null && feed != null) {
					// Deletion may leave the list empty, so the empty hint is rechecked here but
					// not after an in-place update.
					if (type.contains("feed_delete")) {
						if (FeedUtil.deleteFeed(feed.getFeedID(), mTopicList)) {
							mTopicAdapter.notifyDataSetChanged();
							resetNullNotification();
						}
					} else {
						// The adapter is refreshed only when FeedUtil reports that a row matched
						// and changed.
						if (FeedUtil.refreshFeed(feed, mTopicList)) {
							mTopicAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					// Only successful comment sends raise the comment count of the matching row.
					if (FeedUtil.addFeedCommentNum(feedID, mTopicList)) {
						mTopicAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	}
}
