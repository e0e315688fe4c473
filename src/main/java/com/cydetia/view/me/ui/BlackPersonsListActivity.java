/*
 * Shows the current community's blacklisted contacts in a list, fetched from the person service in
 * pages of 20. Each successful page is appended to mPersonList, the list given to the adapter, and
 * resetNullNotification then switches between the list and the hint view depending on whether that
 * list is empty. A failed load hides the list and puts the hint view in state 2, and its reload
 * listener goes back to page 1 and fetches again. The adapter is built in loadLayout and wired up
 * in findView, so loadLayout has to run first.
 */
package com.cydetia.view.me.ui;

import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.adapter.BlackPersonListAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

public class BlackPersonsListActivity extends BaseTopActivity {

	private MUListView black_person_lv;

	private HintView hint_view;

	private String mCommunityID;

	private BlackPersonListAdapter personListAdapter;

	private List<MContactPerson> mPersonList;

	/**
	 * Next page number to request; starts at 1, is raised by onLoadMore and is reset by the hint
	 * view reload.
	 */
	private int page = 1;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_black_persons_list);
		mCommunityID = DJCacheUtil.readCommunityID();
		topbarView.setTitle(getResources().getString(R.string.settings_black_list));
		topbarView.setLeftImage(R.drawable.button_back);
		// This is the list that loadBlackPersonList appends to and resetNullNotification checks.
		mPersonList = new ArrayList<MContactPerson>();
		personListAdapter = new BlackPersonListAdapter(mContext, mPersonList);
	}

	@Override
	protected void findView() {
		black_person_lv = (MUListView) findViewById(R.id.black_person_lv);
		hint_view = (HintView) findViewById(R.id.hint_view);

		hint_view.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				hint_view.setState(3);
				// Only the page counter is reset; mPersonList is not cleared here, so the page-1
				// result is appended to whatever rows are already held.
				page = 1;
				loadBlackPersonList(page, 20, mCommunityID);
			}
		});

		black_person_lv.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Pre-increments before the call, e.g. page 1 becomes 2; the counter stays
				// advanced whether or not the request succeeds.
				loadBlackPersonList(++page, 20, mCommunityID);
			}
		});

		personListAdapter.setDataChanged(new MBaseAdapter.IDataChanged() {

			@Override
			public void onDataChanged() {
				// Rechecks the empty state whenever the adapter reports a data change.
				resetNullNotification();
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Load-more is disabled and nothing in this class enables it, so only the first page is
		// requested here.
		black_person_lv.setPullLoadEnable(false);// 不能加载更多
		black_person_lv.setAdapter(personListAdapter);// 设置联系人适配器
		loadBlackPersonList(page, 20, mCommunityID);
	}

	private void loadBlackPersonList(int page, int count, String communityID) {

		ServiceFactory.getPersonService(mContext).listBlack(page, count, communityID,
				new DataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {

					@Override
					public void onSuccess(MPageObject<MContactPerson> mPageObject) {
						super.onSuccess(mPageObject);
						// A null page or null content adds nothing, but the empty check still
						// runs, so an empty first result shows hint state 1.
						if (mPageObject != null && mPageObject.getContent() != null) {
							mPersonList.addAll(mPageObject.getContent());
							personListAdapter.notifyDataSetChanged();
						}
						resetNullNotification();
					}

					@Override
					public void onError(AppException error) {
						super.onError(error);
						// On error the list is hidden even when rows were already loaded.
						black_person_lv.setVisibility(View.INVISIBLE);
						hint_view.setVisibility(View.VISIBLE);
						hint_view.setState(2);
					}
				});
	}

	private void resetNullNotification() {
		// With no rows, the list is hidden and hint state 1 shown; otherwise the list is shown and
		// the hint view is removed from layout with GONE.
		if (mPersonList.size() == 0) {
			black_person_lv.setVisibility(View.INVISIBLE);
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setState(1);
		} else {
			black_person_lv.setVisibility(View.VISIBLE);
			hint_view.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPageID() {
		return "addfriend";
	}

}
