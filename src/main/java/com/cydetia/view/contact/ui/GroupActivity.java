/*
 * Shows one group's detail page: a header with avatar, name, owner and creation date, then a tab
 * strip, then a single list that swaps between four adapters for members, shared feeds,
 * announcements and group info. initData builds the lists and adapters, and processLogic adds the
 * list headers before calling loadGroup, whose success handler fills the header. The handler's
 * user-status check decides which tabs appear and whether the first feed page is fetched. curPage,
 * totalPage and mCategory are shared by every tab and by the asynchronous callbacks, so switching
 * tabs recomputes the page from the cached list size. A registered receiver keeps the feed list in
 * step with feed and comment broadcasts, and onDestroy unregisters it and may broadcast a group
 * change.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.adapter.GroupInfoAdapter;
import com.cydetia.view.contact.adapter.GroupMessageAdapter;
import com.cydetia.view.contact.adapter.GroupUserAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two copies of the tab strip: one scrolls inside the list header and one floats in the
 * activity layout, and the scroll listener shows the floating one once the header has scrolled
 * away.
 */
public class GroupActivity extends BaseTopActivity {
	/**
	 * Read from DJCacheUtil in initData and passed to the adapters and to the service requests.
	 */
	private String mCommunityID, mUserID, mAccessToken;
	/**
	 * Intent extra "groupID", used only while mGroup is null, by loadGroup, onRefresh and
	 * refreshTheme.
	 */
	private String mGroupID;
	/**
	 * Starts as the intent extra "group" and is replaced by each non-null server result in
	 * loadGroup.
	 */
	private MGroup mGroup;// 社团对象
	private RelativeLayout group_rl;
	private CircleWithCirqueImageView group_userhead;// 团体头像
	private TextView group_username;// 团体名称
	private TextView group_master;// 团主
	private TextView group_created;// 创建时间
	/**
	 * The one list view reused for all four tabs; its header rows are added in initHead.
	 */
	private MListView group_lv;// 列表话题
	private GroupUserAdapter mMembersAdapter;
	/**
	 * Each of the four list fields gets its object once in initData and is handed to its adapter
	 * there; afterwards it is only cleared or appended to, never reassigned, so
	 * notifyDataSetChanged redraws the same data.
	 */
	private ArrayList<MGroupPerson> mMembersList;// 团体成员
	private GroupMessageAdapter mGroupMessageAdapter;
	private ArrayList<MGroupMessage> mGroupMessageList;// 团体公告
	private GroupInfoAdapter mInfoAdapter;
	private ArrayList<MGroup> mGroupInfoList;// 团体信息
	private FeedAdapter mFeedAdapter;
	private List<MViewFeed> mFeedList;// 团体分享话题
	/**
	 * Tab strip inflated into the list header by initHead.
	 */
	private TabItemView head_nav_members_ll, head_nav_share_ll,
			head_nav_public_ll, head_nav_info_ll;
	private HorizontalScrollView head_nav_hsv;
	/**
	 * Floating copy of the tab strip, found in the activity layout by findView; its views use the
	 * same ids as the header strip, so one onClickEvent handles both.
	 */
	private HorizontalScrollView that_nav_hsv;
	private View that_nav_view;
	private TabItemView that_nav_share_ll, that_nav_public_ll, that_nav_info_ll,
			that_nav_members_ll;
	private View mHeadMessage, mHeadNav;
	/**
	 * Selects the active tab. The share and announcement callbacks compare it again when a reply
	 * arrives and drop replies for a tab the user has left.
	 */
	private int mCategory;// 0:成员，1:所有分享，2:公告，3:信息
	/**
	 * Remembers whether the floating strip is showing, so onScroll acts only on a change and not
	 * on every scroll event.
	 */
	private boolean isThatVisable;
	/**
	 * Page counter for whichever tab is active; onLoadMore raises it before a request and an error
	 * on that tab lowers it again.
	 */
	private int curPage;
	/**
	 * Total pages from the last paged reply; it is unboxed when compared with curPage.
	 */
	private Integer totalPage;
	private Long totalNumber;
	private FeedService feedService;
	private GroupService groupService;
	private MessageReceiver messageReceiver;
	/**
	 * Query time from the first page of shares; passed on load-more requests and stored with the
	 * group summary.
	 */
	private String lastTime = null;

	@Override
	protected void loadLayout() {
		// The lists and adapters built by initData are what the scroll, refresh and tab handlers
		// later use.
		setContentView(R.layout.activity_group);
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		mGroup = (MGroup) intent.getSerializableExtra("group");
		mGroupID = (String) intent.getSerializableExtra("groupID");
		// Starts on page 1 with the shares tab, the same tab loadGroup opens for a member.
		curPage = 1;
		mCategory = Constants.GROUP_CATEGORY_SHARES;
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		groupService = ServiceFactory.getGroupService(mContext);
		feedService = ServiceFactory.getFeedService(mContext);

		mMembersList = new ArrayList<MGroupPerson>();
		mFeedList = new ArrayList<MViewFeed>();
		mGroupMessageList = new ArrayList<MGroupMessage>();
		mGroupInfoList = new ArrayList<MGroup>();

		mMembersAdapter = new GroupUserAdapter(mContext, mAccessToken, mUserID,
				mCommunityID, mMembersList);
		mGroupMessageAdapter = new GroupMessageAdapter(mContext, mAccessToken,
				mCommunityID, mGroupMessageList);
		// The info adapter receives the activity and errorHandler; onDestroy later asks it for a
		// broadcast type.
		mInfoAdapter = new GroupInfoAdapter(this, mCommunityID, mGroupInfoList,
				errorHandler);

		mFeedAdapter = new FeedAdapter(mApplication, mContext, mFeedList,
				BaseFeedView.FEED_VIEW_GROUP);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightIC(ResourceUtils.getIconCode(mContext,
				"icon_feed_create"));
		// The create icon stays hidden until loadGroup finds the user belongs to the group.
		topbarView.setRightICVisibility(View.GONE);
		topbarView.setTitle(R.string.title_group_space);

		group_lv = (MListView) findViewById(R.id.group_lv);
		// Load-more stays off until a paged reply shows that more pages exist.
		group_lv.setPullLoadEnable(false);
		group_lv.setRefreshTimeVisiable(false);

		// The floating strip views, kept apart from the header strip found by initHead.
		that_nav_view = findViewById(R.id.that_nav_view);
		that_nav_hsv = (HorizontalScrollView) findViewById(R.id.group_nav_hsv);
		that_nav_members_ll = (TabItemView) findViewById(R.id.group_members_ll);
		that_nav_share_ll = (TabItemView) findViewById(R.id.group_nav_share_ll);
		that_nav_public_ll = (TabItemView) findViewById(R.id.group_nav_public_ll);
		that_nav_info_ll = (TabItemView) findViewById(R.id.group_nav_info_ll);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);

		that_nav_members_ll.setOnClickListener(this);
		that_nav_share_ll.setOnClickListener(this);
		that_nav_public_ll.setOnClickListener(this);
		that_nav_info_ll.setOnClickListener(this);

		group_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Once list position 2 or later is at the top, the floating strip is shown. The
				// header strip's horizontal offset is copied to it first so the tabs appear in the
				// same place.
				if (!isThatVisable && firstVisibleItem >= 2) {
					that_nav_hsv
							.scrollTo(head_nav_hsv.getScrollX(), 0);
					that_nav_view.setVisibility(View.VISIBLE);
					isThatVisable = true;
				} else if (isThatVisable && firstVisibleItem < 2) {
					head_nav_hsv
							.scrollTo(that_nav_hsv.getScrollX(), 0);
					that_nav_view.setVisibility(View.INVISIBLE);
					isThatVisable = false;
				}
			}
		});
		group_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh goes back to page 1 and the shares tab and empties all four
				// lists. Because a tab with an empty list fetches page 1 when selected, each tab
				// reloads on its next visit.
				curPage = 1;
				mCategory = Constants.GROUP_CATEGORY_SHARES;
				// 清空数据
				mMembersList.clear();
				mFeedList.clear();
				mGroupMessageList.clear();
				mGroupInfoList.clear();

				mMembersAdapter.notifyDataSetChanged();
				mGroupMessageAdapter.notifyDataSetChanged();
				mInfoAdapter.notifyDataSetChanged();
				mFeedAdapter.notifyDataSetChanged();
				switchCategory(R.id.group_nav_share_ll);
				group_lv.setPullLoadEnable(false);
				// Reloading the group repeats the membership check and, for a member, refetches
				// the first feed page.
				if (mGroup != null) {
					loadGroup(mGroup.getgID());
				} else {
					loadGroup(mGroupID);
				}

				//加载头像
				group_userhead.setImageResource(R.drawable.group_head_def_big);
				if (mGroup != null && !StringUtil.isEmpty(mGroup.getgID())) {

					// 删除this.mGroup头像
					AvatarUtil.deleteGroupAvatar(mContext, mGroup.getgID());
					// 拼接服务的头像url
					String url = UrlUtil.getGroupAvatarUrl(mCommunityID,
							mGroup.getgID(), "2");

					// 显示ImageLoader头像
					ImageLoader.displayImage(url, group_userhead);
				}
			}

			@Override
			public void onLoadMore() {
				// The pre-increment makes the request ask for the page after curPage. The error
				// handlers undo it when the same tab is still active, so a failed request can be
				// retried with the same page.
				loadLvGroupData(mCategory, mAccessToken, ++curPage, Constants.PAGE_SIZE, "",
						mGroup.getgID(), mCommunityID, lastTime,
						Constants.LISTVIEW_ACTION_MORE);
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		// Both tab strips and the top bar buttons come through here by view id.
		int id = v.getId();
		switch (id) {
		case R.id.topbar_left:
			// 返回上页
			finish();
			break;
		case R.id.topbar_right:
			IntentUtil.atGroup(mContext, mGroup);
			break;
		case R.id.group_members_ll:
			// Each tab branch runs only when switching to a different tab, so tapping the current
			// tab does nothing.
			if (mCategory != Constants.GROUP_CATEGORY_MEMBERS) {
				mCategory = Constants.GROUP_CATEGORY_MEMBERS;
				group_lv.setAdapter(mMembersAdapter);
				// When rows are cached, load-more is enabled only if their count is an exact
				// multiple of PAGE_SIZE. If PAGE_SIZE were 20, 40 rows would enable it and set
				// curPage to 40/20+1 = 3, while 35 rows would disable it and give 35/20+1 = 2.
				if (mMembersList != null && mMembersList.size() > 0) {
					if (mMembersList.size() % Constants.PAGE_SIZE == 0) {
						group_lv.setPullLoadEnable(true);
					} else {
						group_lv.setPullLoadEnable(false);
					}
					curPage = mMembersList.size() / Constants.PAGE_SIZE + 1;
				} else {
					// With an empty list, page 1 is requested as an initial load with an empty
					// time.
					curPage = 1;
					group_lv.setPullLoadEnable(false);
					loadLvGroupData(mCategory, mAccessToken, curPage, Constants.PAGE_SIZE, "",
							mGroup.getgID(), mCommunityID, "",
							Constants.LISTVIEW_ACTION_INIT);
				}
				switchCategory(v.getId());
			}
			break;
		case R.id.group_nav_share_ll:
			if (mCategory != Constants.GROUP_CATEGORY_SHARES) {
				mCategory = Constants.GROUP_CATEGORY_SHARES;
				group_lv.setAdapter(mFeedAdapter);
				if (mFeedList != null && mFeedList.size() > 0) {
					if (mFeedList.size() % Constants.PAGE_SIZE == 0) {
						group_lv.setPullLoadEnable(true);
					} else {
						group_lv.setPullLoadEnable(false);
					}
					// Same size-to-page rule as the members tab, applied to the converted feed
					// list.
					curPage = mFeedList.size() / Constants.PAGE_SIZE + 1;
				} else {
					curPage = 1;
					group_lv.setPullLoadEnable(false);
					loadLvGroupData(mCategory, mAccessToken, curPage, Constants.PAGE_SIZE, "",
							mGroup.getgID(), mCommunityID, "",
							Constants.LISTVIEW_ACTION_INIT);
				}
				switchCategory(v.getId());
			}
			break;
		case R.id.group_nav_public_ll:
			if (mCategory != Constants.GROUP_CATEGORY_PUBLISH) {
				mCategory = Constants.GROUP_CATEGORY_PUBLISH;
				group_lv.setAdapter(mGroupMessageAdapter);
				if (mGroupMessageList != null && mGroupMessageList.size() > 0) {
					if (mGroupMessageList.size() % Constants.PAGE_SIZE == 0) {
						group_lv.setPullLoadEnable(true);
					} else {
						group_lv.setPullLoadEnable(false);
					}
					// Same size-to-page rule, applied to the announcements list.
					curPage = mGroupMessageList.size() / Constants.PAGE_SIZE + 1;
				} else {
					curPage = 1;
					group_lv.setPullLoadEnable(false);
					loadLvGroupData(mCategory, mAccessToken, curPage, Constants.PAGE_SIZE, "",
							mGroup.getgID(), mCommunityID, "",
							Constants.LISTVIEW_ACTION_INIT);
				}
				switchCategory(v.getId());
			}
			break;
		case R.id.group_nav_info_ll:
			if (mCategory != Constants.GROUP_CATEGORY_INFO) {
				// The info tab shows the single group object, never pages and never fetches;
				// load-more is always off.
				mCategory = Constants.GROUP_CATEGORY_INFO;
				group_lv.setAdapter(mInfoAdapter);
				group_lv.setPullLoadEnable(false);
				if (mGroupInfoList != null && mGroupInfoList.size() > 0) {
					curPage = mGroupInfoList.size() / Constants.PAGE_SIZE + 1;
				}
				switchCategory(v.getId());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// initHead has to run before loadGroup, because the success handler writes into the header
		// views it creates.
		initHead();
		group_lv.setPullLoadEnable(false);
		if (mGroup != null) {
			loadGroup(mGroup.getgID());
		} else {
			loadGroup(mGroupID);
		}
		// Listens for the "feed" and "comment" actions; onDestroy unregisters the receiver.
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("feed");
		filter.addAction("comment");
		mContext.registerReceiver(messageReceiver, filter);
	}

	/** 从服务器获取数据 */
	private void loadGroup(String groupID) {
		// Fetches the group and applies it to the header, the tab visibility and the starting tab;
		// any failure only shows a toast and stops the list indicators.
		groupService.getUserGroups(groupID, mCommunityID,
				new DataCallbackHandler<Void, Void, MGroup>(errorHandler) {
					@Override
					public void onSuccess(MGroup obj) {
						super.onSuccess(obj);
						// A null reply skips every update and only ends the refresh.
						if (obj != null) {
							mGroup = obj;
							// A status of 32 shows an alert whose button finishes the activity.
							// The return skips the header and tab setup and also skips onLoad.
							if (mGroup.getStatus() != null
									&& mGroup.getStatus().intValue() == 32) {
								DialogUtil.showAlert(
										mContext,
										getResources().getString(
												R.string.alert_title_propmpt),
										getResources().getString(
												R.string.text_group_closed),
										getResources().getString(
												R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}, null, null, false);
								return;
							}
							// The info list always holds exactly one element, the latest group.
							mGroupInfoList.clear();
							mGroupInfoList.add(mGroup);
							if (!StringUtil.isEmpty(mGroup.getgName())) {
								group_username.setText(mGroup.getgName());
							}
							if (!StringUtil.isEmpty(mGroup.getOwnerName())) {
								group_master.setText(getResources().getString(
										R.string.group_master)
										+ mGroup.getOwnerName());
							}
							if (!StringUtil.isEmpty(mGroup.getCreateTime())) {
								// Keeps the text before the first space of the creation time; a
								// value without a space is shown whole.
								group_created.setText(getResources()
										.getString(
												R.string.group_creation_time)
										+ mGroup.getCreateTime()
												.split(" ")[0]);
							}
							//加载头像
							group_userhead
									.setImageResource(R.drawable.group_head_def_big);
							if (!StringUtil.isEmpty(mGroup.getgID())) {

								// 删除this.mGroup头像
								AvatarUtil.deleteGroupAvatar(mContext,
										mGroup.getgID());
								// 拼接服务的头像url
								String url = UrlUtil.getGroupAvatarUrl(
										mCommunityID, mGroup.getgID(), "2");

								// 显示ImageLoader头像
								ImageLoader.displayImage(url, group_userhead);
							}
							// The member count is written to both member tabs so the two strips
							// match.
							if(mGroup.getPersonNum()!=null){
								head_nav_members_ll.setDetail(""+mGroup.getPersonNum());						
								that_nav_members_ll.setDetail(""+mGroup.getPersonNum());
							}
							// A user status of HAVEN_JOIN_GROUP or APPLY_QUIT_GROUP shows the
							// share and announcement tabs and the create icon, selects shares and
							// fetches its first page with the given type filter. Any other status,
							// including null, hides them and opens the info tab without a further
							// request.
							if (mGroup
									.getUserStatus()!=null&&(mGroup
									.getUserStatus().intValue() == Constants.HAVEN_JOIN_GROUP 
									|| mGroup.getUserStatus().intValue() == Constants.APPLY_QUIT_GROUP ) ) {
								that_nav_share_ll.setVisibility(View.VISIBLE);
								that_nav_public_ll.setVisibility(View.VISIBLE);
								head_nav_share_ll.setVisibility(View.VISIBLE);
								head_nav_public_ll.setVisibility(View.VISIBLE);
								topbarView.setRightICVisibility(View.VISIBLE);
								topbarView.setRightClickListener(GroupActivity.this);
								switchCategory(R.id.group_nav_share_ll);
								mCategory = Constants.GROUP_CATEGORY_SHARES;
								group_lv.setAdapter(mFeedAdapter);
								loadLvGroupData(mCategory, mAccessToken,
										curPage, Constants.PAGE_SIZE, "1,3,5,11,13",
										mGroup.getgID(), mCommunityID, "",
										Constants.LISTVIEW_ACTION_INIT);
							} else {
								that_nav_share_ll.setVisibility(View.GONE);
								that_nav_public_ll.setVisibility(View.GONE);
								head_nav_share_ll.setVisibility(View.GONE);
								head_nav_public_ll.setVisibility(View.GONE);
								topbarView.setRightICVisibility(View.GONE);
								switchCategory(R.id.group_nav_info_ll);
								mCategory = Constants.GROUP_CATEGORY_INFO;
								group_lv.setAdapter(mInfoAdapter);
							}
						}
						// Reached for both null and non-null replies, but not after the
						// closed-group return.
						onLoad();
					}

					@Override
					public void onError(AppException error) {
						super.onError(error);
						showErrorToast(getResources().getString(
								R.string.tips_get_failed));
						onLoad();
					}
				});
	}

	/**
	 * 团体信息接口
	 * 
	 * @param category
	 * @param token
	 * @param page
	 * @param pageSize
	 * @param type
	 * @param groupID
	 * @param communityID
	 * @param time
	 * @param loadType
	 */
	private void loadLvGroupData(int category, String token, int page,
			final int pageSize, String type, String groupID,
			String communityID, String time, final int loadType) {
		// Sends one paged request for the category; GROUP_CATEGORY_INFO and any other value fall
		// to default and request nothing. Each reply stores totalNumber and totalPage and sets
		// load-more from curPage: with totalPage 3, curPage 2 enables it, curPage 3 disables it,
		// and curPage 4 disables it and, on a load-more, shows the no-more-data toast.
		switch (category) {
		case Constants.GROUP_CATEGORY_MEMBERS:// 0:成员，
			// The member reply is appended to mMembersList without checking which tab is now
			// current.
			groupService.getGroupMembers(page, pageSize, groupID, communityID,
					new DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>>(
							errorHandler) {
						@Override
						public void onSuccess(MPageObject<MGroupPerson> obj) {
							super.onSuccess(obj);
							if (obj != null) {
								MPageObject<MGroupPerson> myData = obj;
								totalNumber = myData.getTotalNumber();
								totalPage = myData.getTotalPage();
								// Unboxes totalPage, so a reply without a total page would throw
								// here.
								if (curPage > totalPage) {
									if (loadType == Constants.LISTVIEW_ACTION_MORE) {
										showShortToast(getResources()
												.getString(
														R.string.text_no_more_data));
									}
									group_lv.setPullLoadEnable(false);
								} else if (curPage == totalPage) {
									group_lv.setPullLoadEnable(false);
								} else {
									group_lv.setPullLoadEnable(true);
								}
								mMembersList.addAll(myData.getContent());
								mMembersAdapter.notifyDataSetChanged();
								onLoad();
								resetNullNotification(mMembersList);
							}
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
							// Undoes the increment from onLoadMore only for a load-more on the
							// same tab; an initial load leaves curPage unchanged.
							if (loadType == Constants.LISTVIEW_ACTION_MORE && mCategory == Constants.GROUP_CATEGORY_MEMBERS) {
								curPage--;
							}
							onLoad();
							showErrorToast(getResources().getString(
									R.string.tips_get_failed));
						}
					});
			break;
		case Constants.GROUP_CATEGORY_SHARES:// 1:所有分享，
			// Page numbers and page size go to the feed service as strings; time is lastTime on
			// load-more and empty on an initial load.
			feedService.getGroupFeed(communityID, "" + page, "" + pageSize,
					type, time, groupID,
					new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(
							errorHandler) {
						@Override
						public void onSuccess(MPageObject<MFeed> obj) {
							super.onSuccess(obj);
							// A reply that arrives after the user left the shares tab is ignored
							// entirely.
							if (mCategory == Constants.GROUP_CATEGORY_SHARES) {
								if (obj != null) {
									MPageObject<MFeed> myData = obj;
									totalNumber = myData.getTotalNumber();
									totalPage = myData.getTotalPage();
									if (curPage > totalPage) {
										group_lv.setPullLoadEnable(false);
										if (loadType == Constants.LISTVIEW_ACTION_MORE) {
											showShortToast(getResources()
													.getString(
															R.string.text_no_more_data));
										}
									} else if (curPage == totalPage) {
										group_lv.setPullLoadEnable(false);
									} else {
										group_lv.setPullLoadEnable(true);
									}
									// An initial load replaces the list, while a load-more appends
									// to it.
									if (loadType == Constants.LISTVIEW_ACTION_INIT) {
										mFeedList.clear();
									}
									mFeedList.addAll(ObjUtil
											.convertFeedToViewFeed(myData
													.getContent()));
									mFeedAdapter.notifyDataSetChanged();
									resetNullNotification(mFeedList);
									onLoad();
									// Only on an initial load: keep the query time for later
									// load-more requests, broadcast "topic" with type
									// "topic_unread", and store a summary of the newest feed for
									// this group.
									if (loadType == Constants.LISTVIEW_ACTION_INIT) {
										lastTime = myData.getQueryTime();
										// 广播更新最后一条数据
										Intent msgIntent = new Intent();
										msgIntent
												.setAction("topic");
										msgIntent
												.putExtra(
														"type",
														"topic_unread");
										mContext.sendBroadcast(msgIntent);
										
										// The summary is the newest feed's author name and a text
										// picked by view type. Default and NB use the plain text
										// of the content, BB uses the title parsed from its JSON
										// content, and P uses the rich-text title. Any other type,
										// or a missing title, leaves an empty string.
										String content = "";
										String author = "";
										if (mFeedList != null
												&& mFeedList.size() > 0
												&& mFeedList.get(0).getFeed() != null) {
											MFeed feed = mFeedList.get(0)
													.getFeed();
											if(feed.getAuthor() != null && feed.getAuthor().getAuthName() != null) {
													author = feed.getAuthor().getAuthName();
											}
											ViewType viewType = FeedViewUtils.viewTypeWithFeed(feed);
											if(viewType == ViewType.ViewTypeDefault || viewType == ViewType.ViewTypeNB){
												content = SpannableUtil.getText(feed.getContent(), true);
											} else if(viewType == ViewType.ViewTypeBB){
												FeedContent content2 = JSONUtil.parseJSON(feed.getContent(), FeedContent.class);
												if(!StringUtil.isEmpty(content2.title)) {
													content = content2.title;
												}
											} else if(viewType == ViewType.ViewTypeP) {
												MFeedRichText richText = feed.getText();
												if(richText != null && !StringUtil.isEmpty(richText.getTitle())) {
													content = richText.getTitle();
												}
											}
										}
										// The community id is read from the cache again here
										// rather than taken from mCommunityID.
										ProviderFactory
												.getPortalGroupProvider(mContext)
												.updateGroup(
														DJCacheUtil
																.readCommunityID(),
														mGroup.getgID(),
														lastTime,
														0,author,content);
									}
								}
							}
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
							if (loadType == Constants.LISTVIEW_ACTION_MORE && mCategory == Constants.GROUP_CATEGORY_SHARES) {
								curPage--;
							}
							onLoad();
							showErrorToast(getResources().getString(
									R.string.tips_get_failed));
						}
					});
			break;
		case Constants.GROUP_CATEGORY_PUBLISH:// 2:公告，
			groupService.getGroupMessage(page, pageSize, groupID, communityID,
					new DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>>(
							errorHandler) {
						@Override
						public void onSuccess(MPageObject<MGroupMessage> obj) {
							super.onSuccess(obj);
							// As with shares, a reply for a tab the user has left is dropped.
							if (mCategory == Constants.GROUP_CATEGORY_PUBLISH) {
								if (obj != null) {
									MPageObject<MGroupMessage> myData = obj;
									totalNumber = myData.getTotalNumber();
									totalPage = myData.getTotalPage();
									// When curPage is past totalPage nothing is appended; only the
									// indicators and the empty-state view are updated.
									if (curPage > totalPage) {
										onLoad();
										group_lv.setPullLoadEnable(false);
										if (loadType == Constants.LISTVIEW_ACTION_MORE) {
											showShortToast(getResources()
													.getString(
															R.string.text_no_more_data));
										}
										resetNullNotification(mGroupMessageList);
									} else {
										if (curPage == totalPage) {
											group_lv.setPullLoadEnable(false);
										} else {
											group_lv.setPullLoadEnable(true);
										}
										mGroupMessageList
												.addAll(myData.getContent());
										mGroupMessageAdapter
												.notifyDataSetChanged();
										resetNullNotification(mGroupMessageList);
										onLoad();
									}
								}
							}
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
							if (loadType == Constants.LISTVIEW_ACTION_MORE && mCategory == Constants.GROUP_CATEGORY_PUBLISH) {
								curPage--;
							}
							onLoad();
							showErrorToast(getResources().getString(
									R.string.tips_get_failed));
						}
					});
			break;
		default:
			break;
		}
	}
	
	private void onLoad() {
		// Stops both indicators, so one call ends either a pull-to-refresh or a load-more.
		group_lv.stopLoadMore();
		group_lv.stopRefresh();
	}

	/** 初始化ListView头部信息 */
	private void initHead() {
		// Builds the three list header rows in order: the group message block, the scrolling tab
		// strip, and a row holding the empty-state blankView.
		mHeadMessage = View.inflate(mContext,
				R.layout.view_group_head_message, null);
		group_rl = (RelativeLayout) mHeadMessage.findViewById(R.id.group_rl);
		group_userhead = (CircleWithCirqueImageView) mHeadMessage
				.findViewById(R.id.group_userhead);// 团体头像
		group_username = (TextView) mHeadMessage.findViewById(R.id.group_username);// 团体名称
		group_master = (TextView) mHeadMessage.findViewById(R.id.group_master);// 团主
		group_created = (TextView) mHeadMessage.findViewById(R.id.group_created);// 创建时间

		mHeadNav = View.inflate(mContext, R.layout.view_group_nav, null);
		head_nav_hsv = (HorizontalScrollView) mHeadNav.findViewById(R.id.group_nav_hsv);
		head_nav_members_ll = (TabItemView) mHeadNav.findViewById(R.id.group_members_ll);
		head_nav_share_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_share_ll);
		head_nav_public_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_public_ll);
		head_nav_info_ll = (TabItemView) mHeadNav.findViewById(R.id.group_nav_info_ll);

		head_nav_members_ll.setOnClickListener(this);
		head_nav_share_ll.setOnClickListener(this);
		head_nav_public_ll.setOnClickListener(this);
		head_nav_info_ll.setOnClickListener(this);

		// The order of addHeaderView calls sets the order of the header rows that onScroll's
		// position checks count on.
		group_lv.addHeaderView(mHeadMessage);
		group_lv.addHeaderView(mHeadNav);

		LinearLayout noCommentView = (LinearLayout) View.inflate(mContext,
				R.layout.view_listview_head, null);
		blankView = new BlankView(mContext);
		blankView.setVisibility(View.GONE);
		// The blank view starts hidden; switchCategory sets its icon and text for each tab.
		blankView.setPadding(0, 50, 0, 50);
		noCommentView.addView(blankView);
		group_lv.addHeaderView(noCommentView);
		//防止listview禁止用户交互的event传递到下层view
		noCommentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the placeholder row.
				return true;
			}
		});
	}

	private void switchCategory(int viewID) {
		// Marks the same tab as selected in both strips so they always match, and clears all other
		// tabs.
		head_nav_members_ll.setSelected(viewID == R.id.group_members_ll);
		that_nav_members_ll.setSelected(viewID == R.id.group_members_ll);

		head_nav_share_ll.setSelected(viewID == R.id.group_nav_share_ll);
		that_nav_share_ll.setSelected(viewID == R.id.group_nav_share_ll);

		head_nav_public_ll.setSelected(viewID == R.id.group_nav_public_ll);
		that_nav_public_ll.setSelected(viewID == R.id.group_nav_public_ll);

		head_nav_info_ll.setSelected(viewID == R.id.group_nav_info_ll);
		that_nav_info_ll.setSelected(viewID == R.id.group_nav_info_ll);
		// Hides the empty-state view while a tab is switched and loads the icon and text that tab
		// would show when it has no rows.
		blankView.setVisibility(View.GONE);
		switch (viewID) {
		case R.id.group_members_ll:
			blankView.setBlankImageAndText(R.string.icon_person,
					R.string.no_person);
			break;
		case R.id.group_nav_share_ll:
			blankView
					.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_message);
			break;
		case R.id.group_nav_public_ll:
			blankView
					.setBlankImageAndText(R.string.common_iconLeft26_onlineClass, R.string.no_public);
			break;
		case R.id.group_nav_info_ll:
			blankView
					.setBlankImageAndText(R.string.icon_feed_empty, R.string.no_group_info);
			break;
		}
	}

	@Override
	protected void refreshTheme() {
		// Picks one of three theme variants from the group id modulo 3; for example an id of 1234
		// gives variant 1. mGroupID is used while no group object is present.
		skinManager
				.setSpace(
						group_rl,
						group_userhead,
						(int) (NumberParser.parserLongString(mGroup != null ? mGroup
								.getgID() : mGroupID) % 3L));
		super.refreshTheme();
	}

	public void showAllMessage(boolean show) {
		// Sets the same tab and icon visibility as the membership check in loadGroup; hiding also
		// removes the top bar's right click listener.
		if (show) {
			that_nav_share_ll.setVisibility(View.VISIBLE);
			that_nav_public_ll.setVisibility(View.VISIBLE);
			head_nav_share_ll.setVisibility(View.VISIBLE);
			head_nav_public_ll.setVisibility(View.VISIBLE);
			topbarView.setRightICVisibility(View.VISIBLE);
			topbarView.setRightClickListener(this);
		} else {
			that_nav_share_ll.setVisibility(View.GONE);
			that_nav_public_ll.setVisibility(View.GONE);
			head_nav_share_ll.setVisibility(View.GONE);
			head_nav_public_ll.setVisibility(View.GONE);
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first and the field cleared, so a second call skips it.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}

		/**
		 * 通知团体页面刷新数据
		 */
		String broadcastType = mInfoAdapter.getBroadcastType();
		if (broadcastType != null) {
			Intent msgIntent = new Intent();
			msgIntent.setAction("group");
			msgIntent.putExtra("type", broadcastType);
			msgIntent
					.putExtra("group", mGroup);
			mContext.sendBroadcast(msgIntent);
		}

		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "GroupDetail";
	}

	/**
	 * Updates the feed list in place from "feed" and "comment" broadcasts; the adapter is redrawn
	 * only when FeedUtil reports a change.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent
						.getSerializableExtra("feed");
				List<String> type = (List<String>) intent
						.getSerializableExtra("type");
				// Both the type list and the feed are needed; a type list containing "feed_delete"
				// removes the feed, and any other type refreshes it.
				if (type != null && feed != null) {
					if (type.contains("feed_delete")) {
						if (FeedUtil.deleteFeed(feed.getFeedID(), mFeedList)) {
							mFeedAdapter.notifyDataSetChanged();
							resetNullNotification(mFeedList);
							// After a deletion the summary is rebuilt from the new first feed by
							// the same view-type rules as loadLvGroupData. If the list is now
							// empty, author and content stay empty and the provider is still
							// updated.
							String content = "";
							String author = "";
							if (mFeedList != null
									&& mFeedList.size() > 0
									&& mFeedList.get(0).getFeed() != null) {
								MFeed tempFeed = mFeedList.get(0)
										.getFeed();
								if(tempFeed.getAuthor() != null && tempFeed.getAuthor().getAuthName() != null) {
									author = tempFeed.getAuthor().getAuthName();
									
								}
								ViewType viewType = FeedViewUtils.viewTypeWithFeed(tempFeed);
								if(viewType == ViewType.ViewTypeDefault || viewType == ViewType.ViewTypeNB){
									content = SpannableUtil.getText(tempFeed.getContent(), true);
								} else if(viewType == ViewType.ViewTypeBB){
									FeedContent content2 = JSONUtil.parseJSON(tempFeed.getContent(), FeedContent.class);
									if(!StringUtil.isEmpty(content2.title)) {
										content = content2.title;
									}
								} else if(viewType == ViewType.ViewTypeP) {
									MFeedRichText richText = tempFeed.getText();
									if(richText != null && !StringUtil.isEmpty(richText.getTitle())) {
										content = richText.getTitle();
									}
								}
							}
							// Passes null where the initial load passes 0, together with the
							// lastTime kept from the last initial load.
							ProviderFactory
									.getPortalGroupProvider(mContext)
									.updateGroup(
											DJCacheUtil
													.readCommunityID(),
											mGroup.getgID(),
											lastTime,
											null,author,content);
						}
					} else {
						//变更
						if (FeedUtil.refreshFeed(feed, mFeedList)) {
							mFeedAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("comment".equals(action)) {
				String type = intent
						.getStringExtra("type");
				// Only the "message_send_success" type raises the comment count of the feed named
				// by the "feedID" extra.
				if ("message_send_success"
						.equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					if (FeedUtil.addFeedCommentNum(feedID, mFeedList)) {
						mFeedAdapter.notifyDataSetChanged();
					}
				} 
			}
		}

	}
}
