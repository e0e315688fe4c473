/*
 * Shows one sign-in group's members as a paged list with four people per row, topped by a circular
 * percentage built from the group's person and sign counts. loadLayout reads the group from the
 * intent and creates the adapter over the shared list, and processLogic draws the percentage and
 * requests page 1. Pull-to-refresh and the hint view's reload both reset curPage to 1 and refetch
 * the group info and page 1, while load-more increments curPage. A group-info reload broadcasts a
 * "signgroup" intent of type group_close or group_refresh, and may replace signGroup or set it to
 * null.
 */
package com.cydetia.view.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.PersonSignInStateAdapter;
import com.cydetia.view.app.model.MPersonSignInState;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人签到信息列表
 *
 */
public class PersonSignInListActivity extends BaseTopActivity {

	private RelativeLayout top_bar;
	private CirclePercentView sign_percent;
	private MListView signin_lv;
	private HintView hintView;
	private PersonSignInStateAdapter adapter;
	private List<MPersonSignInState> list;
	private String mAccessToken;
	private String mCommunityID;
	private MSignGroup signGroup;
	private SignInService service;

	/**
	 * Page size sent with every list request; 48 people fill exactly 12 rows of four.
	 */
	private int PAGE_COUNT = 48;
	private int curPage = 1;
	private String groupID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_signin);
		service = ServiceFactory.getSignInService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();

		signGroup = (MSignGroup) getIntent().getSerializableExtra("signGroup");
		// groupID is copied once here and is used by every later request, so replacing or nulling
		// signGroup after a group-info reload never changes which group is queried.
		groupID = signGroup.getgID();
		list = new ArrayList<MPersonSignInState>();
		// The adapter is given this same list instance; loadData changes list in place and then
		// notifies the adapter.
		adapter = new PersonSignInStateAdapter(mContext, mAccessToken,mCommunityID, list);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		if(signGroup!=null && !StringUtil.isBlank(signGroup.getgName())){
			topbarView.setTitle(signGroup.getgName());
		}else{
			topbarView.setTitle(R.string.title_groups);
		}
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		sign_percent = (CirclePercentView) findViewById(R.id.sign_percent);
		signin_lv = (MListView) findViewById(R.id.signin_lv);
		signin_lv.setAdapter(adapter);

		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(3);
				// Reload behaves like pull-to-refresh: it restarts at the first page and refetches
				// the group info as well as the list.
				curPage = 1;
				loadGroupInfo();
				loadData(Constants.LISTVIEW_ACTION_INIT, curPage);
			}
		});
	}


	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// 顶部
		customViews.add(new CustomView(top_bar, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine.getInstance()
				.getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		signin_lv.setXListViewListener(new MListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				loadGroupInfo();
				loadData(Constants.LISTVIEW_ACTION_INIT, curPage);
			}

			@Override
			public void onLoadMore() {
				curPage++;
				loadData(Constants.LISTVIEW_ACTION_MORE, curPage);
			}
		});
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void processLogic() {
		// Load-more stays off until a response shows that the current page is below the total page
		// count.
		signin_lv.setPullLoadEnable(false);
		signin_lv.setRefreshTimeVisiable(false);
		// 设置签到百分比
		setSignPercent();
		// 加载数据
		loadData(Constants.LISTVIEW_ACTION_INIT, curPage);
	}

	@Override
	public String getPageID() {
		return null;
	}

	/**
	 * 设置签到百分比
	 */
	private void setSignPercent() {
		// setProgress receives the person count first and the sign count second. If the sign count
		// is missing it is drawn as 0, and if the group or person count is missing both values are
		// 0.
		if (signGroup != null && signGroup.getPersonNum() != null
				&& signGroup.getSignNum() != null) {
			sign_percent.setProgress(signGroup.getPersonNum().intValue(),
					signGroup.getSignNum().intValue(),
					Constants.CIRCLE_PERCENT_DYNAMIC);
		} else {
			sign_percent.setProgress((signGroup != null && signGroup.getPersonNum() != null)
					? signGroup.getPersonNum().intValue() : 0, 0,
					Constants.CIRCLE_PERCENT_DYNAMIC);
		}
	}

	/**
	 * 加载签到小组信息
	 */
	private void loadGroupInfo() {
		// Asks for page 1 of the group info and treats its first element as the group's current
		// state.
		service.getGroupSignInList(mCommunityID, groupID, 1,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>>(errorHandler) {
			@Override
			public void onSuccess(MPageObject<MSignGroup> page) {
				signin_lv.setVisibility(View.VISIBLE);
				if (page != null) {
					List<MSignGroup> result = page.getContent();
					// An empty result means the group was deleted. The close broadcast carries the
					// old group before the field is nulled, and the null signGroup then makes
					// resetNullNotification show the group-closed text.
					if (result == null || result.size() == 0) {
						// 签到小组已经被删除
						// 广播通知
						Intent intent = new Intent();
						intent.setAction("signgroup");
						intent.putExtra("type", "group_close");
						intent.putExtra("signGroup", signGroup);
						mContext.sendBroadcast(intent);
						signGroup = null;
						sign_percent.setProgress(0, 0,Constants.CIRCLE_PERCENT_DYNAMIC);
						resetNullNotification();
					} else {
						signGroup = result.get(0);
						if (signGroup != null) {
							// 广播通知
							Intent intent = new Intent();
							intent.setAction("signgroup");
							intent.putExtra("type", "group_refresh");
							intent.putExtra("signGroup", signGroup);
							mContext.sendBroadcast(intent);
						}
						// 设置签到百分比
						setSignPercent();
					}
				}
				// The base handler runs only after this group handling has finished.
				super.onSuccess(page);
			}
			@Override
			public void onError(AppException error) {
				super.onError(error);
			}
		});
	}

	/**
	 * 加载数据
	 * @param type 1 为首次加载或刷新，3 为加载更多
	 * @param page 页码
	 */
	private void loadData(final int type, final int page) {
		service.getPersonSignInList(groupID, mCommunityID, page,PAGE_COUNT,
				new DefaultDataCallbackHandler<Void, Void, MPageObject<MDateMood>>(
						errorHandler) {

					@Override
					public void onSuccess(MPageObject<MDateMood> mpo) {
						signin_lv.setVisibility(View.VISIBLE);
						// A first load or refresh clears the list before appending, so a refresh
						// replaces the rows instead of duplicating them.
						if (Constants.LISTVIEW_ACTION_INIT == type) {
							 list.clear();
							 adapter.notifyDataSetChanged();
						 }
						 if (mpo != null) {
						  List<MDateMood> result = mpo.getContent();
						  if (result == null || result.size() == 0) {
						   signin_lv.setPullLoadEnable(false);
						  } else {
						   list.addAll(buildList(result));
						   adapter.notifyDataSetChanged();
						   // Load-more is disabled on the last page; for example, page 2 of
						   // totalPage 2 turns it off, while page 1 of 2 turns it on.
						   if (page >= mpo.getTotalPage()) {
						    signin_lv.setPullLoadEnable(false);
						   } else {
						    signin_lv.setPullLoadEnable(true);
						   }
						  }
						 }

						// The empty-state check runs after the list update, so it reflects this
						// response; the spinners are then stopped.
						resetNullNotification();
						onLoad();
						super.onSuccess(mpo);
					}

					@Override
					public void onError(AppException error) {
						// On failure the spinners stop, the list is hidden and the hint view is
						// shown in the state used for retrying.
						onLoad();
						signin_lv.setVisibility(View.INVISIBLE);
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(2);
						super.onError(error);
					}
				});
	}

	private void onLoad() {
		signin_lv.stopRefresh();
		signin_lv.stopLoadMore();
	}

	/**
	 * 空显示处理
	 */
	private void resetNullNotification() {
		// list holds rows of up to four people, so it is empty only when no person has been
		// loaded.
		if (list.size() == 0) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
			// 签到小组被删除的情况
			if(signGroup == null){
				hintView.setBlankText(getResources().getString(R.string.tips_group_closed));
			}
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	/**
	 * 拼接__一个view展示4个人的信息<->数据总长度/4
	 * @param result
	 * @return
	 */
	private List<MPersonSignInState> buildList(List<MDateMood> result) {
		// This local list shadows the field; the caller appends the result to the field.
		List<MPersonSignInState> list = new ArrayList<MPersonSignInState>();
		if(result==null || result.size()==0){
			return list;
		}

		int allCount = result.size();
		int row = 0;
		// Number of rows is the size divided by four, rounded up; 10 entries give 3 rows, and 8
		// give 2.
		if(allCount % 4 == 0){
			row = allCount / 4;
		}else{
			row = allCount / 4 + 1;
		}
		// 遍历展示行数
		for (int i = 0; i < row; i++) {
			MPersonSignInState single = new MPersonSignInState();
			list.add(single);
			// 添加第一个项目数据
			single.addPersonMood(result.get(i*4));
			// 每一行第二到四个数据
			if(i < row -1){
				single.addPersonMood(result.get(i*4 + 1));
				single.addPersonMood(result.get(i*4 + 2));
				single.addPersonMood(result.get(i*4 + 3));
			} else {
				// 最后一行数据
				// 第二个数据
				if((i*4 + 1) < allCount){
					single.addPersonMood(result.get(i*4 + 1));
					// 第三个数据
					if((i*4 + 2) < allCount){
						single.addPersonMood(result.get(i*4 + 2));
						// 第四个数据
						if((i*4 + 3) < allCount){
							single.addPersonMood(result.get(i*4 + 3));
						}
					}else{
						return list;
					}
				}else{
					return list;
				}
			}
		}
		return list;
	}

}
