/*
 * Shows one person's profile, chosen by the "personID" extra, as a single-row list loaded from the
 * person service. loadLayout sets the layout and calls initData, which reads the cached token,
 * user and community IDs and builds the adapters; processLogic then picks the view from the
 * "mCategory" extra and registers a receiver for "group" broadcasts that onDestroy unregisters.
 * Pull-to-refresh, load-more, the retry button and the return from the edit page all reload
 * through initPersonMessage, whose callback swaps between the list and the error view. When the
 * person shown is the signed-in user, a top-bar edit button opens a web page whose result is
 * passed back to this activity's caller.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.adapter.PersonGroupAdapter;
import com.cydetia.view.contact.adapter.PersonInfoAdapter;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;

/**
 * 点赞，分享，评论的联系人信息
 */
public class PersonDetailActivity extends BaseTopActivity {

	private String mPersonID, mCommunityID, mAccessToken, mUserID;
	private PersonInfoAdapter mInfoAdapter;
	private PersonGroupAdapter mGroupAdapter;
	private MessageReceiver messageReceiver;
	private MListView person_lv;
	private ArrayList<MPersonComplete> mInfoList;
	private ArrayList<MGroup> mGroupList;
	private PersonService personService;
	private Long totalNumber;
	private Integer curPage;
	/**
	 * Extra read in processLogic; it selects what setAdapter builds.
	 */
	private int mCategory;

	private MPersonComplete mPersonAll;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_detail);
		initData();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initData() {
		curPage = 1;
		personService = ServiceFactory.getPersonService(mContext);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		// The caller must supply "personID"; the next lines call equals on it.
		mPersonID = getIntent().getStringExtra("personID");
		mGroupList = new ArrayList<MGroup>();
		mInfoList = new ArrayList<MPersonComplete>();
		// The group adapter gets true when viewing someone else; the info adapter gets true when
		// viewing oneself.
		mGroupAdapter = new PersonGroupAdapter(mContext, mAccessToken, mCommunityID, mGroupList, !mPersonID.equals(mUserID));
		mInfoAdapter = new PersonInfoAdapter(mContext, mInfoList, mUserID.equals(mPersonID));
	}

	/**
	 * @功能描述 在此方法中设置控件对应id
	 */
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		person_lv = (MListView) findViewById(R.id.person_lv);
		person_lv.setRefreshTimeVisiable(false);// 最后一次刷新时间
		person_lv.setPullLoadEnable(false);// 是否具有上拉加载更多功能：默认false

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
			public void onLoadMore() {
				// There is only one record, so load-more fetches the same person again.
				initPersonMessage();
			}

			@Override
			public void onRefresh() {
				onRefreshActivity();
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.topbar_right: { // 编辑个人信息
			// Any state other than ExpStateNo blocks editing with an error toast.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) { // 体验账户不可编辑
				DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.prompt_nologin));
				break;
			}
			Intent openIntent = new Intent(mContext, WebActivity.class);
			openIntent.putExtra("category", 9);
			openIntent.putExtra("title", getResources().getString(R.string.title_edit_info));
			// The edit page receives the cached token and community ID as query parameters.
			openIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.goToModifyPersonBaseInfo) + "?access_token=" + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
			// Request code PERSON_EDIT is matched in onActivityResult to reload the profile.
			startActivityForResult(openIntent, Constants.PERSON_EDIT);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * @功能描述 在此方法处理该页面显示的数据
	 */
	@Override
	protected void processLogic() {
		// Defaults to 4 when the extra is missing.
		mCategory = getIntent().getIntExtra("mCategory", 4);
		setAdapter(mCategory);
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("group");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, filter);
		}
	}

	private void setAdapter(int category) {
		switch (category) {
		// Only category 5 sets up the top bar and list; other values leave them as findView set
		// them.
		case 5:
			if (mPersonID.equals(mUserID)) {
				topbarView.setRightTV(R.string.btn_edit);
				topbarView.setRightClickListener(this);
			} else {
				topbarView.setRightTVVisibility(View.GONE);
			}
			topbarView.setTitle(getResources().getString(R.string.btn_self_profile));
			person_lv.setAdapter(mInfoAdapter); // 设置个人信息列表适配器
			if (mInfoList != null && mInfoList.size() > 0) {
				// A size that is a multiple of 20 is taken to mean more pages: 40 rows give
				// curPage 3 with load-more on, 1 row gives curPage 1 with it off; an empty list
				// triggers the first load.
				if (mInfoList.size() % 20 == 0) { // 上拉加载更多
					person_lv.setPullLoadEnable(true);
				} else {
					person_lv.setPullLoadEnable(false);
				}
				curPage = mInfoList.size() / 20 + 1;
			} else { // 第一次加载
				curPage = 1;
				person_lv.setPullLoadEnable(false);
				initPersonMessage();
			}
			switchCategory(category);
			break;
		default:
			break;
		}
	}

	public void onRefreshActivity() {
		curPage = 1;
		initPersonMessage();
	}

	/**
	 * 我的相关信息
	 * 
	 */
	private void initPersonMessage() {
		personService.find(mPersonID, mCommunityID, new DefaultDataCallbackHandler<Void, Void, MPersonComplete>(errorHandler) {

			@Override
			public void onSuccess(MPersonComplete obj) {
				web_error.setVisibility(View.GONE);
				person_lv.setVisibility(View.VISIBLE);

				onLoad();
				if (obj != null) {
					mPersonAll = obj;
					// Clearing before adding keeps exactly one row, the latest fetch.
					mInfoList.clear();
					mInfoList.add(mPersonAll);
					mInfoAdapter.notifyDataSetChanged();
				}
				super.onSuccess(obj);
			}

			@Override
			public void onError(AppException ex) {
				onLoad();
				// On error the list is hidden and the error view, with its retry button, is shown.
				person_lv.setVisibility(View.INVISIBLE);
				web_error.setVisibility(View.VISIBLE);
				super.onError(ex);
			}

		});
	}

	private void onLoad() {
		person_lv.stopRefresh();
		person_lv.stopLoadMore();
	}

	private void switchCategory(int category) {
		// The blank view is always hidden; category 4 only sets its image and text.
		blankView.setVisibility(View.GONE);
		switch (category) {
		case 4:
			blankView.setBlankImageAndText(R.string.icon_group, R.string.no_join_group);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			// Cleared so a second call skips the unregister.
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constants.PERSON_EDIT:
			initPersonMessage();
			// The edit page's result code is passed on to this activity's caller.
			this.setResult(resultCode);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageID() {
		return "PersonalInfo";
	}

	// 消息接收者
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("group".equals(action)) { // 集合更新广播
				MGroup group = (MGroup) intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");
				if (type == null || group == null) {
					return;
				}
				// Joining updates the group if already listed, otherwise inserts it at the top, so
				// a new group appears first.
				if ("group_join".equals(type)) { // 加入小组，集合更新
					boolean result = FeedUtil.refreshGroup(group, mGroupList);
					if (!result) {
						mGroupList.add(0, group);
					}

					mGroupAdapter.notifyDataSetChanged();
				} else { // 集合data更新
					// Other types only update a group already in the list; unknown groups are
					// ignored.
					boolean result = FeedUtil.refreshGroup(group, mGroupList);
					if (result) {
						mGroupAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
