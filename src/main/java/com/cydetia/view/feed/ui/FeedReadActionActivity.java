/*
 * Shows a paged list of the people who read a feed. loadLayout takes the feed from the intent
 * extra "feed", uses its read count in the title, and binds the adapter to mPersonList.
 * processLogic loads page 1, load-more fetches the next page of 20, and the hint view's reload
 * starts again from page 1 with an empty list. Each successful load appends its rows and turns
 * load-more on or off against the total page count. When the server's total differs from the local
 * count, the title is updated, and the feed is broadcast with action "feed" and type "feed_read"
 * and saved through the feed service.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.PraisePersonListAdapter;
import com.cydetia.view.feed.service.FeedActionService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * FeedReadActionActivity Description: 阅读人员列表页
 * 
 */
public class FeedReadActionActivity extends BaseTopActivity {	
	private String mCommunityID;
	private String mFeedID;
	private MFeed mFeed;
	private List<MActionPerson> mPersonList;
	private MUListView person_lv;
	private PraisePersonListAdapter personListAdapter;
	private FeedActionService feedActionService;
	private HintView hintView;
	/**
	 * Seeded from the feed's read count and compared against the total number reported by the
	 * server.
	 */
	private int readCount = 0;
	/**
	 * 1-based page number. It is incremented before each load-more request and reset to 1 on
	 * reload.
	 */
	private int page = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_readaction_person_list);
		mCommunityID = DJCacheUtil.readCommunityID();
		feedActionService = ServiceFactory.getFeedActionService(mContext);
		// Expects an MFeed whose read info is non-null, since its feed ID and read count are read
		// right away.
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
		mFeedID = mFeed.getFeedID();
		readCount = mFeed.getRead()
				.getCount();
		mPersonList = new ArrayList<>();
		personListAdapter = new PraisePersonListAdapter(mContext, mPersonList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(getResources().getString(
				R.string.btn_action_read)
				+ " (" + readCount + ")");
		person_lv = (MUListView) findViewById(R.id.person_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				// The page is reset and the list cleared before the adapter is notified, so stale
				// rows disappear before page 1 is requested again.
				page = 1;
				mPersonList.clear();
				personListAdapter.notifyDataSetChanged();
				loadPersonList(mFeedID, mCommunityID, page, 20);
			}
		});
		person_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				page++;
				loadPersonList(mFeedID, mCommunityID, page, 20);
			}
		});
	}

	/**
	 * page is final so the callback compares the page it actually requested, not the field, which
	 * load-more may have advanced since.
	 */
	private void loadPersonList(String feedID, String communityID, final int page, int count) {
		feedActionService.getFeedReadPerson(feedID,
				communityID, page, count, new DefaultDataCallbackHandler<Void, Void, MPageObject<MActionPerson>>(
						errorHandler) {
					@Override
					public void onSuccess(MPageObject<MActionPerson> result) {
						if(result != null && result.getContent() != null){
							mPersonList.addAll(result.getContent());
							// For example, page 3 with a totalPage of 3 disables load-more, while
							// page 2 of 3 enables it.
							if(page >= result.getTotalPage()) {
								person_lv.setPullLoadEnable(false);
							}
							else{
								person_lv.setPullLoadEnable(true);
							}
							resetNullNotification();
							personListAdapter.notifyDataSetChanged();
							Long tn = result.getTotalNumber();
							// readCount is not updated here. Every page whose total differs from
							// the intent's count repeats the title update, the broadcast and the
							// save.
							if(readCount != tn){
								topbarView.setTitle(getResources().getString(
										R.string.btn_action_read)
										+ "(" + tn + ")");
								Intent msgIntent = new Intent();
								msgIntent.setAction("feed");
								List<String> typeList = new ArrayList<>();
								typeList.add("feed_read");
								msgIntent.putExtra("type", (Serializable) typeList);
								// The count is written into mFeed before mFeed is put in the
								// broadcast and saved, so both carry the new total.
								mFeed.getRead().setCount(tn.intValue());
								msgIntent.putExtra("feed", mFeed);
								mContext.sendBroadcast(msgIntent);
								ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
							}
						}
						else
						{
							// A null result or null content stops load-more and leaves the hint
							// view unchanged.
							person_lv.setPullLoadEnable(false);
						}
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException e) {
						// Hides the list and shows the network-error hint. Its reload listener
						// restarts loading from page 1.
						person_lv.setVisibility(View.INVISIBLE);
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(HintView.STATE_NET_ERROR);
						super.onError(e);
					}
				});
	}

	/**
	 * Shows the empty hint when nothing has loaded; otherwise it shows the list and hides the
	 * hint.
	 */
	private void resetNullNotification() {
		if (mPersonList.size() == 0) {
			person_lv.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_EMPTY);
		} else {
			person_lv.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Load-more stays off until the first response reports more than one page.
		person_lv.setPullLoadEnable(false);
		person_lv.setAdapter(personListAdapter);
		loadPersonList(mFeedID, mCommunityID, page, 20);
	}

	@Override
	public String getPageID() {
		return "ReadPersonList";
	}
}
