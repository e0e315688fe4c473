/*
 * Lets the user choose who a post reaches: everyone, chosen persons, or chosen groups. The
 * "category" extra picks which of the two ScopeSelectViews is shown, and a prior selection passed
 * as JSON in "result" is restored into it. On completion the selected ScopeModels are converted to
 * MContactPerson or MGroup maps, serialized with Gson and returned through setResult, with a
 * result code for each kind. Persons are loaded once, together with recent contacts fetched on a
 * background AsyncTask. Groups are paged 20 at a time, and curPage is shared between refresh,
 * load-more and error rollback.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.ScopeModel;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.util.ScopeConvertor;
import com.cydetia.view.feed.view.ScopeSelectView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScopeOptionActivity extends BaseTopActivity {

	private GroupService groupService;

	/**
	 * One inner list per group returned by queryContactList; stays null when that query returns
	 * nothing, and null is then passed on to setData.
	 */
	private List<List<ScopeModel>> recentContactList; // 最近联系人数据集合
	/**
	 * Appended to by initAllPerson and refilled in place by getAllPerson; whether it is empty
	 * decides if switching to person mode starts a load.
	 */
	private List<ScopeModel> mAllDataList; // 所有人数据集合

	/**
	 * The same list instance is handed to groupScopeSelectView.setData in processLogic, so the
	 * loaders change it in place and only call notifyDataSetChanged.
	 */
	private List<ScopeModel> mGroupList; // 视图展示的数据

	/**
	 * 2 means persons, 3 means groups and 5 means everyone (menu only); it is rewritten by
	 * switchCategory and read by the done button.
	 */
	private int mCategory;// 传递过来的类型
	/**
	 * When false, the done button is hidden in group mode, so a group choice comes back only
	 * through the onScopeChecked callback.
	 */
	private boolean isGroupSupportMuti;

	// 分类选项adapter
	private OptionAdapter messageTypeAdapter;

	// 用来展示分类标签的布局
	private LinearLayout new_point_container;
	private LinearLayout new_point_ll;
	private ListView new_point_list;
	/**
	 * Menu labels; positions 0, 1 and 2 map to categories 5, 2 and 3 in the item click handler.
	 */
	private String[] newPoints;

	private ScopeSelectView personScopeSelectView;
	private ScopeSelectView groupScopeSelectView;

	/**
	 * Total page count from the latest group page, compared against curPage to decide whether
	 * pull-up loading stays enabled.
	 */
	private Integer totalPage;

	private RecentContactService recentContactService;

	public static final int SUPPORT_PERSON = 1;
	public static final int SUPPORT_GROUP = 2;
	public static final int SUPPORT_GROUP_PERSON = 3;

	/**
	 * True while the category dropdown is open; every path that closes it also clears the item
	 * click listener.
	 */
	private boolean isNewPointShow = false;

	@Override
	protected void loadLayout() {

		setContentView(R.layout.activity_scope_option);
		groupService = ServiceFactory.getGroupService(mContext);
		// The default SUPPORT_GROUP equals 2, which switchCategory treats as person mode.
		mCategory = getIntent().getIntExtra("category", SUPPORT_GROUP);
		isGroupSupportMuti = getIntent().getBooleanExtra("isGroupSupportMuti", false);

		// Must exist before processLogic calls switchCategory, which checks isEmpty on it.
		mAllDataList = new ArrayList<ScopeModel>();

		recentContactService = ServiceFactory.getRecentContactService(mContext);

	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(mContext.getResources().getString(R.string.btn_done));
		blankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group);

		// 联系人视图初始化
		personScopeSelectView = (ScopeSelectView) findViewById(R.id.personScopeSelectView);
		// 不支持上拉加载
		personScopeSelectView.setPullLoadEnable(false);

		// 群组视图初始化
		groupScopeSelectView = (ScopeSelectView) findViewById(R.id.groupScopeSelectView);
		// Relies on isGroupSupportMuti having been read from the intent in loadLayout.
		groupScopeSelectView.setSupportMulti(isGroupSupportMuti);

		// 用来展示分类菜单的View
		new_point_container = (LinearLayout) findViewById(R.id.new_point_container);
		new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
		new_point_list = (ListView) findViewById(R.id.new_point_list);

		newPoints = mContext.getResources().getStringArray(R.array.new_point);
		// 分类adapter
		messageTypeAdapter = new OptionAdapter(mContext, ArrayUtil.arrayToList(newPoints));
		new_point_list.setAdapter(messageTypeAdapter);

	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setCenterClickListener(this);
		topbarView.setRightTVClickListener(this);
		new_point_ll.setOnClickListener(this);

		// Converts the whole current group selection to MGroup and returns at once with
		// NEW_RESULT_GROUP, keeping the selection map's keys.
		groupScopeSelectView.setOnScopeCheckedListener(new ScopeSelectView.OnScopeCheckedListener() {

			@Override
			public void onScopeChecked() {

				Gson gson = new Gson();
				Intent resultIntent = new Intent();
				// 直接把ScopeModel转换成MGroup
				Map<String, ScopeModel> selectMap = groupScopeSelectView.getSelectMap();
				Map<String, MGroup> selectGroup = new HashMap<String, MGroup>();
				for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
					selectGroup.put(entry.getKey(), ScopeConvertor.scopeToGroup(entry.getValue()));
				}
				resultIntent.putExtra("result", gson.toJson(selectGroup));
				setResult(Constants.NEW_RESULT_GROUP, resultIntent);
				finish();
			}
		});

		personScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {

			@Override
			public void onRefresh() {

				// Refresh reloads the full user list; onLoaderMore is empty because pull-up
				// loading was disabled for this view.
				getAllPerson();
			}

			@Override
			public void onLoaderMore() {

			}
		});
		// 群组下拉刷新，上拉加载
		groupScopeSelectView.setOnLoadListener(new ScopeSelectView.OnLoadListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 with action 1, which replaces mGroupList rather than
				// appending to it.
				curPage = 1;
				loadLvGroupData(curPage, 20, DJCacheUtil.readPersonID(),
						DJCacheUtil.readCommunityID(), 1);
			}

			@Override
			public void onLoaderMore() {
				// curPage is advanced before the request, and onError rolls it back for action 3.
				// For example, 2 becomes 3, the request fails, and curPage returns to 2 so the
				// next attempt asks for page 3 again.
				loadLvGroupData(++curPage, 20, DJCacheUtil.readPersonID(),
						DJCacheUtil.readCommunityID(), 3);
			}
		});

	}

	@Override
	public String getPageID() {
		return "SendRange";
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.topbar_left:
				// Back first closes an open dropdown; only when it is closed does it leave the
				// screen.
				if (isNewPointShow) {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
					isNewPointShow = false;
				} else {
					// 返回
					finish();
				}
				break;
			case R.id.topbar_center:
				new_point_container.setVisibility(View.VISIBLE);
				if (!isNewPointShow) {

					AnimationUtil.getFadeInAnimation(new_point_list, 300);
					new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {

							AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
							new_point_list.setOnItemClickListener(null);
							isNewPointShow = false;

							// A position outside 0..2 leaves 0, which switchCategory's default
							// case ignores.
							int cagegory = 0;
							switch (postion) {
								case 0:
									// 选择全部范围，直接退出
									cagegory = 5;
									break;
								case 1:
									cagegory = 2;
									break;
								case 2:
									cagegory = 3;
									break;
							}
							switchCategory(cagegory);
						}
					});
				} else {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
				}
				// Flips the state in both branches, so the same tap opens or closes the menu.
				isNewPointShow = !isNewPointShow;

				break;
			case R.id.topRightTV:
				if (isNewPointShow) {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
					isNewPointShow = false;
				} else {
					Intent resultIntent = new Intent();

					Gson gson = new Gson();

					// mCategory holds the last mode applied by switchCategory, so done returns
					// whatever mode is currently shown.
					if (mCategory == 2) {

						// Drops text typed after the last "]". For "[A][B]bo", lastIndexOf gives
						// 5, curpos is 6, and 6..8 is deleted, leaving "[A][B]". With no "]",
						// curpos is 0 and all text is removed.
						String str = personScopeSelectView.getSelected_et().getText().toString();
						int start = str.lastIndexOf("]");
						int curpos = start + 1;
						personScopeSelectView.getSelected_et().getText().delete(curpos, str.length());
						// Kept in the static field so that processLogic reuses this text on the
						// next visit instead of rebuilding it from the persons map.
						BaseNewActivity.spannableString = (SpannableStringBuilder) personScopeSelectView.getSelected_et().getText();

						personScopeSelectView.hideSoftInput();

						Map<String, MContactPerson> mSelectPersonMap = new HashMap<String, MContactPerson>();

						Map<String, ScopeModel> selectMap = personScopeSelectView.getSelectMap();
						for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
							MContactPerson contactPerson = ScopeConvertor.scopeToContact(entry.getValue());
							mSelectPersonMap.put(entry.getKey(), contactPerson);
						}
						resultIntent.putExtra("result", gson.toJson(mSelectPersonMap));
						setResult(Constants.NEW_RESULT_PERSON, resultIntent);
					} else if (mCategory == 3) {
						groupScopeSelectView.hideSoftInput();
						Map<String, MGroup> mSelectGroupMap = new HashMap<String, MGroup>();
						Map<String, ScopeModel> selectMap = groupScopeSelectView.getSelectMap();
						for (Map.Entry<String, ScopeModel> entry : selectMap.entrySet()) {
							MGroup group = ScopeConvertor.scopeToGroup(entry.getValue());
							mSelectGroupMap.put(entry.getKey(), group);
						}
						resultIntent.putExtra("result", gson.toJson(mSelectGroupMap));
						setResult(Constants.NEW_RESULT_GROUP, resultIntent);
						finish();
					}

					// Reached for every category, so done always closes the screen; a mode other
					// than 2 or 3 closes without setting a result.
					finish();
				}

				break;
			case R.id.new_point_ll:
				// A tap on this area only closes the menu, and only when it is open.
				if (isNewPointShow) {
					AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
					new_point_list.setOnItemClickListener(null);
					isNewPointShow = false;
				}

				break;
		}

	}

	@Override
	protected void processLogic() {

		// Restores a previous selection from "result", which uses the same key-to-object JSON
		// shape this screen returns.
		switch (mCategory) {
			case 2: {
				String result = getIntent().getStringExtra("result");
				if (!StringUtil.isEmpty(result)) {
					Gson gson = new Gson();
					HashMap<String, MContactPerson> selectPersonMap = gson.fromJson(result, new TypeToken<HashMap<String, MContactPerson>>() {
					}.getType());
					Map<String, ScopeModel> persons = new HashMap<String, ScopeModel>();

					for (Map.Entry<String, MContactPerson> entry : selectPersonMap.entrySet()) {
						persons.put(entry.getKey(), ScopeConvertor.contactToScope(entry.getValue()));
					}

					// Builds the chip text from the persons map only when no text is held from an
					// earlier done press.
					if (BaseNewActivity.spannableString == null) {
						BaseNewActivity.spannableString = SpannableUtil.getSpannableString(mContext, persons);
					}
					personScopeSelectView.initPassedSelect(BaseNewActivity.spannableString, persons);

				}
				break;
			}
			case 3: {
				String result1 = getIntent().getStringExtra("result");
				if (!StringUtil.isEmpty(result1)) {
					Gson gson = new Gson();
					Map<String, MGroup> selectGroupMap = gson.fromJson(result1, new TypeToken<HashMap<String, MGroup>>() {
					}.getType());
					for (Map.Entry<String, MGroup> entry : selectGroupMap.entrySet()) {
						// Each passed group is added to the group view one at a time as a
						// preselected entry.
						groupScopeSelectView.addPassedSelect(ScopeConvertor.groupToScope(entry.getValue()));
					}

				}
				break;
			}
			default:
				break;
		}

		// Created before switchCategory runs, because group mode checks mGroupList.isEmpty to
		// decide on its first load.
		mGroupList = new ArrayList<ScopeModel>();
		groupScopeSelectView.setData(null, mGroupList, false);

		// Applies the starting category, which triggers the first person or group load.
		switchCategory(mCategory);
	}

	/**
	 * 分类切换，子视图数据初始化
	 * 
	 * @param category
	 */
	private void switchCategory(int category) {
		// 内部直接初始化
		mCategory = category;
		switch (category) {
			case 5:

				messageTypeAdapter.changeSelected(0);
				// 返回
				setResult(Constants.NEW_RESULT_PUBLIC);
				finish();
				break;
			case 2:

				messageTypeAdapter.changeSelected(1);
				topbarView.setRightTVVisibility(View.VISIBLE);
				topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_person));
				personScopeSelectView.setVisibility(View.VISIBLE);
				groupScopeSelectView.setVisibility(View.GONE);
				
				// Loads only the first time; later switches reuse mAllDataList, and pull-down
				// refresh goes through getAllPerson.
				if (mAllDataList.isEmpty()) {
					initAllPerson();
				}
				break;
			case 3:
				messageTypeAdapter.changeSelected(2);
				// Without multi-select the done button is hidden, and picking a group fires
				// onScopeChecked instead.
				if (!isGroupSupportMuti) {
					topbarView.setRightTVVisibility(View.GONE);
				}
				personScopeSelectView.setVisibility(View.GONE);
				groupScopeSelectView.setVisibility(View.VISIBLE);
				topbarView.setCenterScopeDetail(mContext.getResources().getString(R.string.scope_option_appoint_group));
				// First group load; pull-up loading stays off until a page response shows more
				// pages exist.
				if (mGroupList.isEmpty()) {
					curPage = 1;
					groupScopeSelectView.setPullLoadEnable(false);
					loadLvGroupData(curPage, 20, DJCacheUtil.readPersonID(),
							DJCacheUtil.readCommunityID(), 1);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Shows progress, fetches users from local storage or else the network, and removes entries
	 * whose pID equals the current person. It converts the rest into mAllDataList, then queries
	 * recent contacts off the main thread and hands both lists to the person view.
	 */
	private void initAllPerson() {
		progressShow(mContext.getResources().getString(R.string.processing_loading), false);

		CommunityService communityService = ServiceFactory.getCommunityService(mContext);

		communityService.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null, new DataCallbackHandler<Void, String, List<MContactPerson>>(
				errorHandler) {
			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null) {
					if (result != null && result.size() > 0) {
						// 去除自己

						List<MContactPerson> temp = new LinkedList<MContactPerson>();
						for (MContactPerson mPersonCard : result) {
							if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
								temp.add(mPersonCard);
							}
						}
						if (temp != null) {
							result.removeAll(temp);
						}
					}
					for (MContactPerson person : result) {
						mAllDataList.add(ScopeConvertor.contactToScope(person));
					}
				}

				// queryContactList runs in doInBackground; onPostExecute runs on the UI thread,
				// where the view is updated and progress hidden.
				new AsyncTask<Void, Void, List<List<MContactPerson>>>() {

					@Override
					protected List<List<MContactPerson>> doInBackground(Void... params) {
						return recentContactService.queryContactList();
					}

					@Override
					protected void onPostExecute(List<List<MContactPerson>> queryContactList) {

						// 最近联系人
						if (queryContactList != null && queryContactList.size() > 0) {

							recentContactList = new ArrayList<List<ScopeModel>>();
							for (List<MContactPerson> contacts : queryContactList) {
								List<ScopeModel> scopeList = new ArrayList<ScopeModel>();
								for (MContactPerson contactPerson : contacts) {
									scopeList.add(ScopeConvertor.contactToScope(contactPerson));
								}
								recentContactList.add(scopeList);
							}
						}

						personScopeSelectView.setData(recentContactList, mAllDataList, true);

						progressHide();
					}
				}.execute();
			}
		});
	}

	// 当前页码
	int curPage = 1;

	/**
	 * 获取群组列表
	 * 
	 * @param pageIndex
	 *            页码
	 * @param pageSize
	 *            每页的记录数
	 * @param currentPersonID
	 * @param communityID
	 * @param action
	 *            1为刷新，3为加载更多
	 */
	private void loadLvGroupData(int pageIndex, int pageSize, String currentPersonID, String communityID, int action) {

		// Action 1 replaces mGroupList and action 3 appends to it; pull-up loading stays enabled
		// only while curPage < totalPage. With totalPage 3, pages 1 and 2 keep it on and page 3
		// turns it off. onLoad ends the loading indicator on both success and error.
		groupService.getUserGroups(pageIndex, pageSize, currentPersonID, communityID, new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(
				errorHandler) {

			@Override
			public void onSuccess(MPageObject<MGroup> obj) {
				super.onSuccess(obj);
				groupScopeSelectView.onLoad();
				if (obj != null) {
					MPageObject<MGroup> mPageObject = obj;
					totalPage = mPageObject.getTotalPage();

					switch (action) {
						// 刷新和第一次加载流程一致
						case 1:

							// 当前页码超出最大页码，停止上拉加载
							if (curPage > totalPage) {
								groupScopeSelectView.setPullLoadEnable(false);
								mGroupList.clear();
								groupScopeSelectView.notifyDataSetChanged();
								
								// 没有数据时显示空白图
								blankView.setVisibility(View.VISIBLE);

							} else {

								// 当前页数为最大页数，则设置不监听
								if (curPage == totalPage) {
									groupScopeSelectView.setPullLoadEnable(false);
								} else {
									groupScopeSelectView.setPullLoadEnable(true);
								}

								blankView.setVisibility(View.GONE);
								mGroupList.clear();

								if (mPageObject.getContent() != null) {
									for (MGroup group : mPageObject.getContent()) {
										mGroupList.add(ScopeConvertor.groupToScope(group));
									}
								}
								groupScopeSelectView.notifyDataSetChanged();
							}

							break;

						case 3:
							// Loading past the last page only shows a toast and stops pull-up
							// loading; the list is left unchanged.
							if (curPage > totalPage) {
								showShortToast(mContext.getResources().getString(R.string.text_no_more_data));
								groupScopeSelectView.setPullLoadEnable(false);
							} else {
								// 不是第一页，则用追加方式设置值
								// 当前页数为最大页数，则设置不监听
								if (curPage == totalPage) {
									groupScopeSelectView.setPullLoadEnable(false);
								} else {
									groupScopeSelectView.setPullLoadEnable(true);
								}
								if (mPageObject.getContent() != null) {
									for (MGroup group : mPageObject.getContent()) {
										mGroupList.add(ScopeConvertor.groupToScope(group));
									}
								}
								groupScopeSelectView.notifyDataSetChanged();

							}
							break;
						default:

							break;
					}

				}

			}

			@Override
			public void onError(AppException e) {
				super.onError(e);
				groupScopeSelectView.onLoad();
				if (action == 3) {
					// Undoes the pre-increment from onLoaderMore so that curPage again names the
					// last page actually loaded.
					curPage--;
				}
				showErrorToast(mContext.getResources().getString(R.string.tips_get_failed));
			}
		});

	}

	/**
	 * Pull-down refresh of the person list. It fetches all users, removes the current person,
	 * refills mAllDataList in place and notifies the view. An empty or null result leaves the
	 * previous list untouched.
	 */
	private void getAllPerson() {

		CommunityService communityService = ServiceFactory.getCommunityService(mContext);

		communityService.getAllUsers(DJCacheUtil.readCommunityID(), null, new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
			@Override
			public void onSuccess(List<MContactPerson> result) {
				if (result != null && result.size() > 0) {
					// 去除自己

					MContactPerson temp = null;
					// Keeps the last matching entry, and remove then deletes that one occurrence.
					for (MContactPerson mPersonCard : result) {
						if (DJCacheUtil.readPersonID().equals(mPersonCard.getpID())) {
							temp = mPersonCard;
						}
					}
					if (temp != null) {
						result.remove(temp);
					}

					// Cleared in place because the person view holds this same list instance from
					// setData.
					mAllDataList.clear();
					for (MContactPerson mContactPerson : result) {
						mAllDataList.add(ScopeConvertor.contactToScope(mContactPerson));
					}

					personScopeSelectView.notifyDataSetChanged();

				}

				super.onSuccess(result);
			}

			@Override
			public void onHandleFinal() {
				// Ends the refresh indicator here, so it stops whether or not the request
				// succeeded.
				personScopeSelectView.onLoad();
				super.onHandleFinal();
			}
		});

	}
}
