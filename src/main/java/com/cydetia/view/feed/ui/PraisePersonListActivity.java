/*
 * Lists the people who praised a feed. The first page comes from the caller through the intent,
 * and further pages of 20 are fetched with FeedService.getPraisePerson and added to the same list
 * the adapter uses. A HintView covers the empty, loading and network-error states, and its reload
 * button starts again from page 1 with an empty list.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.adapter.PraisePersonListAdapter;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞列表
 */
public class PraisePersonListActivity extends BaseTopActivity {

	/**
	 * The 1-based number of the last page asked for. It goes up before each load-more request and
	 * is stepped back on error.
	 */
	private int page = 1;
	private String mFeedID;
	private String mCommunityID;
	private List<MActionPerson> mPersonList;

	/**
	 * Used only for the title. Zero or a missing extra keeps the plain title.
	 */
	private int praiseCount;

	private FeedService feedService;
	private PraisePersonListAdapter personListAdapter;

	private MUListView person_lv;
	private HintView hintView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_praise_person_list);

		feedService = ServiceFactory.getFeedService(mContext);
		mCommunityID = DJCacheUtil.readCommunityID();

		Intent intent = getIntent();
		mFeedID = intent.getStringExtra("feedID");
		mPersonList = (List<MActionPerson>) intent
				.getSerializableExtra("personList");
		praiseCount = intent.getIntExtra("praiseCount", 0);
		if (mPersonList == null) {
			mPersonList = new ArrayList<MActionPerson>();
		}

		personListAdapter = new PraisePersonListAdapter(mContext, mPersonList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_praise);

		person_lv = (MUListView) findViewById(R.id.person_lv);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				page = 1;
				mPersonList.clear();
				personListAdapter.notifyDataSetChanged();
				loadPraisePerson(page);
			}
		});

		person_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// With 20 people passed in (page 1), the first load-more asks for page 2.
				page++;
				loadPraisePerson(page);
			}
		});
	}

	private void loadPraisePerson(int spage) {
		// The page size "20" must match the 20 checked in processLogic to decide whether load-more
		// is offered.
		feedService.getPraisePerson(mFeedID, mCommunityID, spage + "", "20",
				new DataCallbackHandler<Void, Void, MPageObject<MActionPerson>>(
						errorHandler) {

					@Override
					public void onSuccess(MPageObject<MActionPerson> obj) {
						super.onSuccess(obj);
						person_lv.stopLoadMore();
						if (obj != null) {
							MPageObject<MActionPerson> pageObject = obj;

							// A page with null content ends here after updating the hint.
							// Load-more stays enabled, so the user can try again.
							if (pageObject.getContent() == null) {
								resetNullNotification();
								return;
							}

							List<MActionPerson> actionPersonList = pageObject
									.getContent();
							mPersonList.addAll(actionPersonList);
							personListAdapter.notifyDataSetChanged();

							// With totalPage 3, the request for page 3 turns load-more off. Later
							// pages are never requested.
							if (page >= pageObject.getTotalPage()) {
								// 没有更多数据可供加载
								person_lv.setPullLoadEnable(false);
							}

						} else {

							person_lv.setPullLoadEnable(false);
						}

						resetNullNotification();
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// Stepping back means the next load-more or reload asks for the same page
						// again.
						page--;
						person_lv.stopLoadMore();
						resetWebError();
					}
				});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void processLogic() {
		if (praiseCount > 0) {
			topbarView.setTitle(getResources().getString(R.string.btn_praise) + " ("
					+ praiseCount + ")");

		}
		person_lv.setAdapter(personListAdapter);

		// 是否可加载更多
		if (mPersonList.size() < 20) {
			person_lv.setPullLoadEnable(false);
		} else {
			person_lv.setPullLoadEnable(true);
		}

		resetNullNotification();
		// An empty list with no network replaces the empty state just set with the network-error
		// state.
		if (mPersonList.size() == 0 && !NetUtil.checkNet(mContext)) {
			resetWebError();
		}

	}

	private void resetWebError() {
			// Hides the list and shows the retry hint. The hint's reload resets the page and the
			// list.
			person_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_NET_ERROR);

	}

	private void resetNullNotification() {
			person_lv.setVisibility(View.VISIBLE);
			// The list view is always made visible again, and the hint covers it only when there
			// is nobody to show.
			if (mPersonList.size() == 0) {
				hintView.setVisibility(View.VISIBLE);
				hintView.setState(HintView.STATE_EMPTY);
			} else {
				hintView.setVisibility(View.GONE);
			}
	}

	@Override
	public String getPageID() {
		return "PraisePersonList";
	}
}
