/*
 * Searches feeds in the cached community: a query typed and submitted, or picked from the history
 * list, is stored as a history entry and fetched in pages of 20 into feedList. curPage and
 * searchSeq are shared by the keyboard, history-click and pull-to-load-more paths, and every
 * first-page request bumps searchSeq so replies from an older search are dropped. The history list
 * is loaded at start and again whenever the input becomes empty; its footer button clears all
 * history. A receiver registered in processLogic and unregistered in onDestroy updates loaded
 * results when feeds are edited, deleted or commented on.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.adapter.FeedSearchHintAdapter;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class FeedSearchActivity extends CydetiaBaseActivity {

	private MessageReceiver messageReceiver;
	private ListView search_hint_lv;
	private ImageView clear_input;
	private MUListView search_lv;
	private TextView button_back;
	private List<MViewFeed> feedList;
	private List<FeedSearchModel> feedHintAllList;
	private DelListener listener;// 回调接口实现类对象
	private EditText search_et;
	private FeedAdapter adapter;
	private FeedSearchHintAdapter searchHintAdapter;
	private TextView noresult;
	private FeedService feedSearchService;
	/**
	 * Page to request next: 1 for a new search, raised by load-more and lowered again when that
	 * page fails.
	 */
	private int curPage = 1;
	/**
	 * Generation counter for searches; each callback compares its captured copy against this to
	 * know whether it is still current.
	 */
	private int searchSeq;
	private String mCommunityID;
	private String mUserID;
	private InputMethodManager inputManager;
	private View bottomView;
	/**
	 * Total pages from the last accepted reply, compared with curPage to switch pull-to-load off
	 * on the last page.
	 */
	private Integer totalPage;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_search);
		mCommunityID = DJCacheUtil.readCommunityID();
		mUserID = DJCacheUtil.readPersonID();
		listener = new DelListener();
		feedList = new ArrayList<MViewFeed>();
		feedHintAllList = new ArrayList<FeedSearchModel>();
		searchHintAdapter = new FeedSearchHintAdapter(mContext, feedHintAllList, listener);
		adapter = new FeedAdapter((GlobalApplication) this.getApplication(), mContext, feedList, BaseFeedView.FEED_VIEW_SEARCH);
		feedSearchService = ServiceFactory.getFeedService(mContext);
		super.setCanLog(false);
	}

	@Override
	protected void findView() {
		button_back = (TextView) this.findViewById(R.id.button_back);
		clear_input = (ImageView) this.findViewById(R.id.clear_input);
		search_et = (EditText) this.findViewById(R.id.search_et);

		inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  

		search_lv = (MUListView) this.findViewById(R.id.search_lv);
		search_lv.setPullLoadEnable(true);
		search_hint_lv = (ListView) this.findViewById(R.id.search_hint_lv);

		noresult = (TextView) findViewById(R.id.noresult);

		// Footer holding the delete-all button; its visibility follows whether any history entries
		// exist.
		bottomView = View.inflate(mContext, R.layout.adapter_footer_bottom, null);
		TextView btn_delall = (TextView) bottomView.findViewById(R.id.btn_delall);
		btn_delall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The UI is cleared before the service call, and no callback is passed, so nothing
				// here reacts to the deletion's outcome.
				search_lv.setVisibility(View.INVISIBLE);
				feedHintAllList.clear();
				bottomView.setVisibility(View.INVISIBLE);
				searchHintAdapter.notifyDataSetChanged();
				feedSearchService.delAllHistory(mUserID, mCommunityID, null);
			}
		});

		search_hint_lv.addFooterView(bottomView);

		search_hint_lv.setVisibility(View.VISIBLE);

		// Tapping the input toggles the history list between visible and invisible.
		search_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (search_hint_lv.getVisibility() == View.VISIBLE) {
					search_hint_lv.setVisibility(View.INVISIBLE);
				} else {
					search_hint_lv.setVisibility(View.VISIBLE);
				}

			}
		});
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key as well as the Search action; both are consumed
				// (return true) even when empty text only shows a toast.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {

					String searchText = search_et.getEditableText().toString();

					if (StringUtil.isEmpty(searchText)) {
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.text));
					} else {
						// Resetting to 1 makes loadSearchRecord start a new search generation and
						// replace, not append to, the results.
						curPage = 1;
						progressShow(getResources().getString(R.string.processing_loading), false);
						loadSearchRecord(searchText);
					}
					return true;
				}
				return false;
			}
		});
		// 点击查询历史listview 的调用查询操作
		search_hint_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				curPage = 1;
				feedList.clear();
				// The footer added above sits at position feedHintAllList.size(), so this guard
				// ignores clicks on it.
				if (position < feedHintAllList.size()) {
					FeedSearchModel searchModel = feedHintAllList.get(position);
					search_et.setText(searchModel.getSearchText());
					progressShow(getResources().getString(R.string.processing_loading), false);
					curPage = 1;
					search_lv.setVisibility(View.INVISIBLE);
					loadSearchRecord(searchModel.getSearchText());
				}
			}
		});
	}

	/**
	 * Hides the hints, saves a history entry with the current time on every call (load-more pages
	 * included), then requests page curPage of the given text.
	 */
	private void loadSearchRecord(String searchText) {
		search_hint_lv.setVisibility(View.INVISIBLE);
		// 插入一条搜索记录
		FeedSearchModel searchModel = new FeedSearchModel();
		searchModel.setCommunityID(mCommunityID);
		searchModel.setUid(mUserID);
		searchModel.setSearchText(searchText);
		searchModel.setLastQueryTime(System.currentTimeMillis() + "");
		feedSearchService.insertOneSearchRecord(searchModel, null);

		if (curPage == 1) {
			searchSeq++;
		}
		// Example: searching "a" sets searchSeq to 1; searching "b" before the reply sets it to 2,
		// so the late "a" reply has seq 1 and is ignored.
		final int seq = searchSeq;
		feedSearchService.getSearchFeed(curPage, 20, mCommunityID, searchText, new DefaultDataCallbackHandler<Void, Void, MPageObject<MFeed>>(
				errorHandler) {

			@Override
			public void onSuccess(MPageObject<MFeed> result) {
				if (seq == searchSeq && null != result) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					totalPage = result.getTotalPage();
					// Example: totalPage 3 and curPage 3 turn pull-to-load off; curPage 2 keeps it
					// on.
					if (curPage >= totalPage) {
						search_lv.setPullLoadEnable(false);
					} else {
						search_lv.setPullLoadEnable(true);
					}
					List<MFeed> tempFeed = result.getContent();
					search_lv.setVisibility(View.VISIBLE);
					// The first page replaces the list and later pages append to it.
					if (1 == curPage) {
						feedList.clear();
					}
					feedList.addAll(ObjUtil.convertFeedToViewFeed(tempFeed));
					resetNullNotification(feedList, search_et.getText().toString());
					adapter.notifyDataSetChanged();
				}
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				onLoadMore();
			}

			@Override
			public void onError(AppException error) {
				// A failed later page of the current search steps curPage back, so the next pull
				// retries it: 3 fails, drops to 2, the next pull asks for 3 again.
				if (seq == searchSeq && curPage > 1) {
					curPage--;
				}
				super.onError(error);
			}
		});
	}

	private void onLoadMore() {
		progressHide();
		search_lv.stopLoadMore();
	}

	@Override
	protected void setListener() {
		button_back.setOnClickListener(this);
		clear_input.setOnClickListener(this);

		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// 只有当输入框为空的时候，才循环查询所有搜索历史返回结果
			@Override
			public void afterTextChanged(Editable s) {
				// Typing text does not filter the hints; only an empty box reloads the full
				// history.
				if (StringUtil.isEmpty(s.toString())) {
					loadHintHistory();
				}
			}
		});

		search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard once the user starts dragging the results.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		/** 加载监听 * */
		search_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// The next page uses whatever text is in the box now, not the text of the earlier
				// pages.
				String searchText = search_et.getEditableText().toString();
				curPage += 1;
				loadSearchRecord(searchText);
			}
		});

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
			break;
		case R.id.clear_input:
			// Emptying the box fires afterTextChanged, which reloads the history list.
			search_et.setText("");
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Adapters are attached before the history load so its callback has a bound list to
		// notify.
		search_lv.setAdapter(adapter);
		search_hint_lv.setAdapter(searchHintAdapter);
		loadHintHistory();

		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		mContext.registerReceiver(messageReceiver, filter);
	}

	/**
	 * Replaces feedHintAllList with the stored history; a null result counts as empty and hides
	 * the footer.
	 */
	private void loadHintHistory() {
		feedSearchService.getSearchHistory(mUserID, mCommunityID, new DefaultDataCallbackHandler<Void, Void, List<FeedSearchModel>>(errorHandler) {

			@Override
			public void onSuccess(List<FeedSearchModel> result) {
				feedHintAllList.clear();
				if (result != null) {
					feedHintAllList.addAll(result);
				}
				if (feedHintAllList.size() == 0) {
					bottomView.setVisibility(View.INVISIBLE);
				} else {
					bottomView.setVisibility(View.VISIBLE);
				}
				// Passes the same list instance the adapter was built with.
				searchHintAdapter.setList(feedHintAllList);
				searchHintAdapter.notifyDataSetChanged();
				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				super.onHandleFinal();

			}

			@Override
			public void onError(AppException error) {
				super.onError(error);
			}
		});
	}

	/**
	 * 显示默认界面
	 */
	public <T> void resetNullNotification(List<T> list, String searchText) {
		// A null or empty list hides the results; the no-result text appears only when a query was
		// typed, so an empty box shows neither.
		if (null == list || list.size() == 0) {
			search_lv.setVisibility(View.GONE);
			if (StringUtil.isEmpty(searchText)) {
				noresult.setVisibility(View.GONE);
			} else {
				noresult.setVisibility(View.VISIBLE);
			}
		} else {
			search_lv.setVisibility(View.VISIBLE);
			noresult.setVisibility(View.GONE);
		}
	}

	/**
	 * 接收动态变更和评论发送成功的广播，刷新搜索结果列表。
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A feed broadcast carries the feed and a list of type strings; "feed_delete" removes
			// it by ID, any other type refreshes it in place, and the adapter is notified only
			// when FeedUtil reports a match.
			if ("feed".equals(action)) {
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
			} else if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// A sent comment raises the comment count of the matching loaded feed.
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");// 评论或回复的Feed的ID
					if (FeedUtil.addFeedCommentNum(feedID, feedList)) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * 回调接口实现类
	 */
	public class DelListener {
		/**
		 * Passed to the hint adapter; shows the delete-all footer only while history entries
		 * remain.
		 */
		public void delListener() {
			if (feedHintAllList.size() == 0) {
				bottomView.setVisibility(View.INVISIBLE);
			} else {
				bottomView.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			// Unregisters through the same context used to register, and nulls the field so it is
			// not unregistered twice.
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

}
