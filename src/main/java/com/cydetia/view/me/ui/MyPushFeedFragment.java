/*
 * Shows the signed-in person's own feed entries in a pull-to-refresh list, 20 per page from the
 * feed service, and keeps the list in step with "feed", "comment" and "feedrange" broadcasts.
 * initData builds the backing list and adapter, findView and setListener wire the list, hint view
 * and back-to-top button, and processLogic attaches the adapter, starts the first refresh and
 * registers the receiver that onDestroy unregisters. Refresh and load-more both go through
 * loadLvFriendData, whose callback compares curPage with the server's page count to toggle
 * load-more, replaces the list on refresh and appends on load-more. mUserFeedList is shared by the
 * adapter, the callback and the receiver, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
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
import com.cydetia.view.main.base.BaseFragment;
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
 * 个人的推动展示 我个人的推送展示
 */
public class MyPushFeedFragment extends BaseFragment {
	private String mCommunityID;
	private MListView person_lv;// 个人的feed列表
	private Long totalNumber;
	private Integer totalPage;
	/**
	 * curPage is 1-based and reset to 1 by every refresh; totalPage is copied from each successful
	 * response and compared with curPage to decide whether more pages exist.
	 */
	private Integer curPage;
	private ImageView feed_buttn_top;
	private HintView hintView;

	private MessageReceiver messageReceiver; // 消息接收者

	/**
	 * type is the fixed query type sent with every request; lastTime keeps the query time returned
	 * by the last refresh and is sent as maxTime on every load-more.
	 */
	private String type, lastTime;

	private FeedAdapter mShareFeedAdapter; // 分享消息列表适配器
	/**
	 * Same instance the adapter was built with; it is only cleared and filled in place, never
	 * reassigned, so the adapter always shows it.
	 */
	private ArrayList<MViewFeed> mUserFeedList; // 个人的feed列表

	private FeedService feedService;

	/**
	 * 设置页面展示内容
	 * 
	 * @return 布局id
	 */
	@Override
	protected int getContentView() {
		return R.layout.activity_myfeed;
	}

	/**
	 * 控件初始动作
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		curPage = 1;
		type = "13";

		feedService = ServiceFactory.getFeedService(mContext);

		mCommunityID = DJCacheUtil.readCommunityID();
		mUserFeedList = new ArrayList<MViewFeed>();
		mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);

	}

	/**
	 * @功能描述 在此方法中设置控件对应id
	 */
	@Override
	protected void findView() {
		feed_buttn_top = (ImageView) findViewById(R.id.feed_buttn_top);
		person_lv = (MListView) findViewById(R.id.myfeedLV);
		person_lv.setRefreshTimeVisiable(false);// 最后一次刷新时间
		hintView = (HintView) findViewById(R.id.hintView);

		// Load-more stays off until a response shows that curPage is below totalPage.
		person_lv.setPullLoadEnable(false);
	}

	/**
	 * 设置控件监听
	 */
	@Override
	protected void setListener() {
		person_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "PersonalSpace");
				onRefreshActivity();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request, and the lastTime saved by the last
				// refresh goes with it.
				curPage += 1;
				loadLvFriendData(curPage, 20, type, DJCacheUtil.readPersonID(), mCommunityID, lastTime, 3);
			}
		});

		person_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE: {// 不滚动
					int itemNum = view.getFirstVisiblePosition();
					// The button shows only when scrolling stops with position 8 or later at the
					// top: first visible 7 hides it, 8 shows it.
					if (itemNum >= 8) {
						feed_buttn_top.setVisibility(View.VISIBLE);
					} else {
						feed_buttn_top.setVisibility(View.INVISIBLE);
					}
					break;
				}

				default:
					break;
				}

			}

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
		feed_buttn_top.setOnClickListener(this);
	}

	/**
	 * 点击事件的响应动作
	 * 
	 * @param view
	 *            按钮控件
	 */
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.feed_buttn_top:
			// Jumps to the first row and hides the button at once.
			person_lv.setSelection(0);
			feed_buttn_top.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * 该页面显示的数据
	 */
	@Override
	protected void processLogic() {
		person_lv.setAdapter(mShareFeedAdapter); // 设置分享消息列表适配器
		person_lv.startListViewRefresh();
		onRefreshActivity();
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		filter.addAction("feedrange");
		// From Android 13 (API 33) a receiver must state whether it is exported; not exported
		// keeps other apps from delivering these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	/**
	 * Page 1 with an empty maxTime and taskid 1, so the callback clears the list and stores a new
	 * lastTime.
	 */
	public void onRefreshActivity() {
		curPage = 1;
		loadLvFriendData(curPage, 20, type, DJCacheUtil.readPersonID(), mCommunityID, "", 1);

	}

	/**
	 * 更换皮肤
	 */
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	/**
	 * 分享消息列表数据载入
	 * 
	 * @param page
	 *            当前所在页
	 * @param pageSize
	 *            分页大小
	 * @param type
	 *            操作类型
	 * @param pid
	 *            个人ID
	 * @param communityID
	 *            社区ID
	 * @param maxTime
	 *            查询时间
	 * @param taskid
	 *            1为刷新，3为加载更多
	 */
	private void loadLvFriendData(int page, int pageSize, String type, String pid, String communityID, String maxTime, final int taskid) {

		feedService.getUserFeed(pid, communityID, page, pageSize, type, maxTime, new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {

			@Override
			public void onSuccess(MPageObject<MFeed> obj) {
				super.onSuccess(obj);
				// The hint is hidden first; resetNullNotification at the end decides whether the
				// empty message returns.
				hintView.hide();
				onLoad();
				if (obj != null) {
					MPageObject<MFeed> feedData = obj;
					totalNumber = feedData.getTotalNumber();
					totalPage = feedData.getTotalPage();
					// Asking past the last page, e.g. curPage 3 with totalPage 2, adds nothing, and a
					// refresh when totalPage is 0 empties the list: load-more is turned off and the
					// hint is set from the list.
					if (curPage.intValue() > totalPage.intValue()) {
						if (taskid == 1) {
							mUserFeedList.clear();
							mShareFeedAdapter.notifyDataSetChanged();
						}
						resetNullNotification(mUserFeedList);
						person_lv.setPullLoadEnable(false);
						return;
					}
					// On the last page load-more is disabled: page 1 of 3 enables it, 3 of 3
					// disables it.
					if (curPage.intValue() == totalPage.intValue()) {
						person_lv.setPullLoadEnable(false);
					} else {
						person_lv.setPullLoadEnable(true);
					}
					// Only a refresh (taskid 1) replaces the list and records the server's query
					// time for later load-more calls; load-more (taskid 3) appends.
					if (taskid == 1) {
						mUserFeedList.clear();
						lastTime = feedData.getQueryTime();
					}
					mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(feedData.getContent()));
					mShareFeedAdapter.notifyDataSetChanged();
				}
				// Also reached when the response is null, so the hint still reflects the list.
				resetNullNotification(mUserFeedList);

			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
				// Both list indicators are stopped and the hint view switches to its network-error
				// state with a retry that runs a full refresh.
				if (taskid == 3 && curPage.intValue() == page) {
					curPage -= 1;
				}
				onLoad();
				hintView.showNetError();
				showShortToast(getResources().getString(R.string.processing_loading));
			}
		});

	}

	/**
	 * 是否显示缺省界面
	 * 
	 * @param obj
	 */
	private <T> void resetNullNotification(List<T> obj) {
		// A null or empty list shows the empty message; anything else hides the hint.
		if (obj == null || obj.size() == 0) {
			hintView.showEmptyMessage();
		} else {
			hintView.hide();
		}
	}

	/**
	 * Stops both indicators whichever one started the request.
	 */
	private void onLoad() {
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	@Override
	public String getPageID() {
		return "PersonalSpace";
	}

	@Override
	public void onDestroy() {
		// Null until processLogic registers the receiver.
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
		}
		super.onDestroy();
	}

	// 消息接收者: 接收Feed消息更新广播
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				// Both extras are required; a broadcast missing either is ignored.
				if (type == null || feed == null) {
					return;
				}
				// 接收删除动态通知
				if (type.contains("feed_delete")) {
					// deleteFeed reports whether the entry was found; the adapter is notified only
					// then, but the empty hint is rechecked either way, since deleting the last
					// entry empties the list.
					boolean delresult = FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList);
					if (delresult) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
					resetNullNotification(mUserFeedList);
				} else {// feed更新广播: 签收刷新
					// Replaces the matching entry with the broadcast feed; a false result means
					// nothing shown changed.
					boolean result = FeedUtil.refreshFeed(feed, mUserFeedList);
					if (result) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}
			} else if ("feedrange".equals(action)) { // feedrange更新广播
				String feedID = intent.getStringExtra("feedID");
				MFeedRange range = (MFeedRange) intent.getSerializableExtra("range");
				// Adds the range to the entry with that feedID; the adapter is notified only when
				// one matched.
				boolean result = FeedUtil.addFeedRange(feedID, range, mUserFeedList);
				if (result) {
					mShareFeedAdapter.notifyDataSetChanged();
				}
			} else if ("comment".equals(action)) { // 发出Feed评论广播
				String type = intent.getStringExtra("type");
				// Only a successful comment send raises the comment count of the matching entry.
				if ("message_send_success".equals(type)) {
					String feedId = intent.getStringExtra("feedID");
					boolean getresult = FeedUtil.addFeedCommentNum(feedId, mUserFeedList);
					if (getresult) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
