/*
 * Lets the user pick a topic and returns it wrapped in hashes as the "topicStr" result.
 * mAllTopicList backs the list view, and swichCategory rebuilds it in three modes: initial (up to
 * five recent topics plus hot topics fetched from the server), local search (typed text plus
 * recent and hot topics starting with it) and server search (server matches appended). Typing
 * switches between initial and local search, and a footer row starts the server search. Recent
 * topics are read from the cache under a per-user, per-community key, the picked topic moves to
 * the front, and onDestroy writes them back joined with "_".
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.adapter.TopicAdapter;
import com.cydetia.view.app.service.TopicService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class TopicOptionActivity extends BaseTopActivity {

	private EditText selected_et;
	private MUListView topic_lv;
	private TextView search_more;

	private TopicService service;

	private TopicAdapter mTopicAdapter;
	/**
	 * Adapter's backing list; it is only cleared and refilled, never reassigned, so the adapter
	 * keeps the same reference.
	 */
	private List<String> mAllTopicList;
	/**
	 * Recent topics, newest first; persisted as one "_"-joined string.
	 */
	private List<String> mRecentTopicList;
	/**
	 * Hot topic names from the server; while it is empty, each initial rebuild fetches them again.
	 */
	private List<String> mHotTopicList;
	private List<String> mSearchTopicList;

	private InputMethodManager inputManager;

	private String mCommunityID;
	private String mUserID;

	/**
	 * Modes passed to swichCategory.
	 */
	private static final int TOPIC_INIT = 0;
	private static final int TOPIC_LOCAL_SEARCH = 1;
	private static final int TOPIC_SEVER_SEARCH = 2;

	@Override
	protected void loadLayout() {

		setContentView(R.layout.activity_topic_option);

		service = ServiceFactory.getTopicService(mContext);

		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		mRecentTopicList = new ArrayList<String>();
		// Key joins person ID, community ID and a suffix, so each user and community pair keeps
		// its own history.
		String recentTopicStr = DJCacheUtil.read(mUserID + mCommunityID
				+ "_recentTopic");
		if (StringUtil.isEmpty(recentTopicStr)) {
			mRecentTopicList = new ArrayList<String>();
		} else {
			// A stored "a_b_c" becomes the list [a, b, c].
			mRecentTopicList = ArrayUtil.arrayToList(recentTopicStr.split("_"));
		}
		mHotTopicList = new ArrayList<String>();
		mSearchTopicList = new ArrayList<String>();
		mAllTopicList = new ArrayList<String>();
		// The initial list shows at most five recent topics; with seven stored, only the first
		// five appear.
		for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
			mAllTopicList.add(mRecentTopicList.get(i));
		}
		mTopicAdapter = new TopicAdapter(mContext, mAllTopicList);
	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_topic_insert);

		selected_et = (EditText) this.findViewById(R.id.selected_et);
		inputManager = (InputMethodManager) selected_et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		topic_lv = (MUListView) this.findViewById(R.id.topic_lv);
		topic_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {

		topbarView.setLeftClickListener(this);

		topic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rows that are not plain topic strings, such as the footer row, are ignored here;
				// the footer has its own click listener.
				if (!(parent.getItemAtPosition(position) instanceof String)) {
					return;
				}
				inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				Intent intent = new Intent();
				String topicStr = (String) parent.getItemAtPosition(position);
				// Moves the chosen topic to the front without duplicates: picking y from [x, y, z]
				// gives [y, x, z].
				if (mRecentTopicList.contains(topicStr)) {
					mRecentTopicList.remove(topicStr);
				}
				mRecentTopicList.add(0, topicStr);
				// The caller receives the topic wrapped in hashes, e.g. "news" becomes "#news#".
				intent.putExtra("topicStr", "#" + topicStr + "#");
				setResult(0, intent);
				finish();
			}
		});
		topic_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		selected_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Non-empty text switches to local search and restores the footer's text and
				// listener, because an empty server result earlier replaced the text and removed
				// the listener.
				if (!StringUtil.isEmpty(s.toString())) {
					swichCategory(TOPIC_LOCAL_SEARCH, s.toString());
					search_more.setText(R.string.text_open_by_server);
					search_more.setOnClickListener(TopicOptionActivity.this);
				} else {
					swichCategory(TOPIC_INIT, null);
				}
			}
		});

	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.topbar_left:
			inputManager.hideSoftInputFromWindow(selected_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;
		case R.id.search_more:
			// Searches the server with whatever text the field holds now.
			swichCategory(TOPIC_SEVER_SEARCH, selected_et.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

		// The footer must exist before swichCategory touches search_more, and it is added before
		// setAdapter.
		initFootView();
		topic_lv.setAdapter(mTopicAdapter);
		swichCategory(TOPIC_INIT, null);

	}

	private void initFootView() {

		View footView = View.inflate(mContext, R.layout.view_search_server, null);
		search_more = (TextView) footView.findViewById(R.id.search_more);
		search_more.setOnClickListener(this);
		topic_lv.addFooterView(footView);
		// The footer stays hidden until a local search shows it.
		search_more.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {

		// Joins with "_" and drops the trailing separator: [a, b] gives "a_b_", then "a_b". An
		// empty list writes nothing, so the stored value stays as it was.
		if (mRecentTopicList != null && mRecentTopicList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mRecentTopicList.size(); i++) {
				String topic = mRecentTopicList.get(i);
				sb.append(topic + "_");
			}
			String str = sb.substring(0, sb.length() - 1);
			DJCacheUtil.keep(mUserID + mCommunityID + "_recentTopic", str);
		}
		super.onDestroy();
	}

	private void swichCategory(int category, String term) {

		switch (category) {
		case TOPIC_INIT:
			search_more.setVisibility(View.GONE);
			// Hot topics already loaded: rebuild from up to five recent topics plus hot topics not
			// already listed, with no network call.
			if (mHotTopicList != null && mHotTopicList.size() != 0) {
				if (mAllTopicList != null) {
					mAllTopicList.clear();
					for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
						mAllTopicList.add(mRecentTopicList.get(i));
					}
					for (String topicStr : mHotTopicList) {
						if (!mAllTopicList.contains(topicStr)) {
							mAllTopicList.add(topicStr);
						}
					}
					mTopicAdapter.notifyDataSetChanged();
				}
			} else {
				// Without hot topics, recent ones show at once and up to 20 hot topics are
				// requested; on success their names are stored and merged in without duplicates.
				if (mAllTopicList != null) {
					mAllTopicList.clear();
					for (int i = 0; i < mRecentTopicList.size() && i < 5; i++) {
						mAllTopicList.add(mRecentTopicList.get(i));
					}
					mTopicAdapter.notifyDataSetChanged();
				}
				TopicService service = ServiceFactory.getTopicService(mContext);
				service.hot(mCommunityID, null, 20, new DataCallbackHandler<Void, Void, List<MTopic>>() {

					@Override
					public void onSuccess(List<MTopic> list) {
						super.onSuccess(list);
						if (list != null) {
							List<MTopic> mTopicList = list;
							for (int i = 0; i < mTopicList.size(); i++) {
								mHotTopicList.add(mTopicList.get(i).getTopicName());
							}
							for (String topicStr : mHotTopicList) {
								if (!mAllTopicList.contains(topicStr)) {
									mAllTopicList.add(topicStr);
								}
							}
							mTopicAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(AppException exc) {
						super.onError(exc);
						showErrorToast(getResources().getString(R.string.tips_get_failed));
					}
				});
			}
			break;

		case TOPIC_LOCAL_SEARCH:
			search_more.setVisibility(View.VISIBLE);
			if (mAllTopicList != null) {
				mAllTopicList.clear();
				// The typed text comes first, so the user can pick a topic that appears in no
				// list; matching is a case-sensitive prefix test.
				mAllTopicList.add(selected_et.getText().toString());
				if (mRecentTopicList != null) {
					for (String topicStr : mRecentTopicList) {
						if (topicStr.startsWith(term)) {
							mAllTopicList.add(topicStr);
						}
					}
				}
				if (mHotTopicList != null) {
					for (String topicStr : mHotTopicList) {
						if (!mAllTopicList.contains(topicStr) && topicStr.startsWith(term)) {
							mAllTopicList.add(topicStr);
						}
					}
				}
				if (mTopicAdapter != null) {
					mTopicAdapter.notifyDataSetChanged();
				}
			}
			break;

		case TOPIC_SEVER_SEARCH:
			// The footer is hidden while the server search runs and shows again only when no
			// results come back.
			search_more.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(term)) {
				if (mSearchTopicList == null) {
					mSearchTopicList = new ArrayList<String>();
				}
				progressShow(getResources().getString(R.string.processing_searching), false);
				service.search(mCommunityID, null, term, new DataCallbackHandler<Void, Void, List<MTopic>>() {

					@Override
					public void onSuccess(List<MTopic> list) {
						super.onSuccess(list);
						if (list != null) {
							List<MTopic> mTopicList = list;
							// Each server search replaces the previous search results, but their
							// names stay in mAllTopicList until the list is rebuilt.
							mSearchTopicList.clear();
							for (int i = 0; i < mTopicList.size(); i++) {
								mSearchTopicList.add(mTopicList.get(i).getTopicName());
							}
							// No matches: the footer reports that there is no more content and its
							// click listener is removed.
							if (mSearchTopicList.size() == 0) {
								search_more.setText("暂无更多内容");
								search_more.setVisibility(View.VISIBLE);
								search_more.setOnClickListener(null);
							} else {
								// Server matches are appended below the local results, skipping
								// names already shown.
								for (String topicStr : mSearchTopicList) {
									if (!mAllTopicList.contains(topicStr)) {
										mAllTopicList.add(topicStr);
									}
								}
							}
							mTopicAdapter.notifyDataSetChanged();
						}
						// Runs even when the list is null, so the progress dialog always closes
						// after a response.
						progressHide();
					}

					@Override
					public void onError(AppException exc) {
						super.onError(exc);
						progressHide();
						showErrorToast(getResources().getString(R.string.tips_get_failed));
					}
				});
			}
			break;
		default:
			break;
		}

	}

	@Override
	public String getPageID() {
		return "TopicList";
	}

}
