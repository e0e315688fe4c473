/*
 * Shows the user's groups as a paged list, plus up to three recommended groups in a pager.
 * processLogic shows progress, sets the list adapter and calls loadGroupInfo, which requests the
 * recommendations and the first page of groups. onLoadMore requests the next page with the MORE
 * flag, and its results are added to the end. A receiver registered for the action "group" changes
 * mGroupList in place when a group is quit, joined or changed, and onDestroy unregisters it.
 * hintView uses state 1 for an empty list, 2 for a network error and 3 while reloading.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.view.contact.adapter.GroupListAdapter;
import com.cydetia.view.contact.adapter.GroupRecommendAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人群组
 *
 */
public class MyGroupFragment extends BaseFragment {
    private RelativeLayout recommend_rl;
    private ViewPager recommend_group_vp;
    private MUListView group_lv;
    private HintView hintView;
    private GroupListAdapter mGroupSpaceAdapter;
    private GroupRecommendAdapter mGroupRecommendAdapter;
    private List<MGroup> mGroupList;
    private String mAccessToken;
    private String mUserID;
    private String mCommunityID;
    /**
     * Only one page counter is kept: onLoadMore raises it before its request, and loadGroupInfo
     * resets it to 1.
     */
    private int curPage;// 当前页
    private Integer totalPage;// 总页数
    private Long totalNumber;// 总条数
    private MessageReceiver messageReceiver;
    private GroupService groupService;
    /**
     * Holds the first three recommendations for the pager, while mAllGroupAndMembers holds every
     * one; both go to the recommend adapter by reference and are cleared and refilled in place.
     */
    private List<MGroupAndMembers> mGroupAndMembers;
    private ArrayList<MGroupAndMembers> mAllGroupAndMembers;
    
    @Override
    protected int getContentView() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupService = ServiceFactory.getGroupService(mContext);
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        mGroupList = new ArrayList<MGroup>();
        // The list adapter keeps this mGroupList, so every change below is followed by
        // notifyDataSetChanged.
        mGroupSpaceAdapter = new GroupListAdapter(mContext, mAccessToken, mCommunityID, mGroupList);
        
        //初始化推荐
        mGroupAndMembers = new ArrayList<MGroupAndMembers>();
        mAllGroupAndMembers = new ArrayList<MGroupAndMembers>();
        mGroupRecommendAdapter = new GroupRecommendAdapter(mContext, mAccessToken, mCommunityID, mGroupAndMembers,mAllGroupAndMembers);
    }

    @Override
    protected void findView() {
        setTitle(R.string.title_group);
        setRightIC(R.string.icon_search);
        recommend_rl = (RelativeLayout) findViewById(R.id.recommend_rl);
        recommend_group_vp = (ViewPager) findViewById(R.id.recommend_group_vp);
        
        group_lv = (MUListView) findViewById(R.id.group_lv);
        hintView = (HintView) findViewById(R.id.hint_view);
        hintView.setReloadListener(new ReloadListener() {

            @Override
            public void reloadData() {
                // The hint is put in state 3, then both requests run again from page 1.
                hintView.setState(3);
                loadGroupInfo();
            }
        });
    }

    @Override
    protected void setListener() {
        setRightClickListener(this);
        group_lv.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The counter goes up before the request; the MORE flag makes a successful result
                // add to the end of the list instead of replacing it.
                loadLvGroupData(mAccessToken, ++curPage, Constants.PAGE_SIZE, mUserID, mCommunityID, Constants.LISTVIEW_ACTION_MORE);
            }
        });

        group_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MGroup mGroup = (MGroup) parent.getItemAtPosition(position);
                Intent intent = new Intent(mContext, GroupActivity.class);
                intent.putExtra("group", mGroup);
                startActivity(intent);
            }

        });
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.topbar_right:
            Intent intent = new Intent(mContext, GroupSearchActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void processLogic() {
        progressShow(mContext.getResources().getString(R.string.processing_loading), false);
        // Loading more stays off until a page reports that more pages exist.
        group_lv.setPullLoadEnable(false);
        group_lv.setAdapter(mGroupSpaceAdapter);

        loadGroupInfo();
        messageReceiver = new MessageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("group");
        // The receiver is registered on mContext, and onDestroy must unregister it there.
        mContext.registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * 执行群组系列数据请求
     */
    private void loadGroupInfo() {
		groupService.getRecommendGroups(mCommunityID,
				new DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>>(errorHandler) {
					@Override
					public void onSuccess(MPageObject<MGroupAndMembers> groupAndMembersList) {
						super.onSuccess(groupAndMembersList);
						// A null response or null content hides the area, but an empty content
						// list still shows it with no items. Example: 5 recommendations put all 5
						// in mAllGroupAndMembers and the first 3 in mGroupAndMembers.
						if (groupAndMembersList == null || groupAndMembersList.getContent() == null) {
							recommend_rl.setVisibility(View.GONE);
						} else {
							recommend_rl.setVisibility(View.VISIBLE);
							List<MGroupAndMembers> list = groupAndMembersList.getContent();
							mAllGroupAndMembers.clear();
							mGroupAndMembers.clear();
							mAllGroupAndMembers.addAll(list);
							for(int i=0;i<list.size()&&i<3;i++){
								mGroupAndMembers.add(list.get(i));
							}
							recommend_group_vp.setAdapter(mGroupRecommendAdapter);
							mGroupRecommendAdapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onError(AppException appE) {
						super.onError(appE);
					}
				});
		
        // Page 1 with the INIT flag replaces the list contents.
        curPage = 1;
        loadLvGroupData(mAccessToken, curPage, Constants.PAGE_SIZE, mUserID, mCommunityID, Constants.LISTVIEW_ACTION_INIT);// 第一页数据
    }

    /**
     * 回调后停止加载更多
     */
    private void onLoad() {
        group_lv.stopLoadMore();
    }

    /**
     * 群组数据获取
     * 
     * @param accessToken
     * @param page
     * @param pageSize
     * @param personCID
     * @param communityCID
     * @param flag
     */
    private void loadLvGroupData(String accessToken, int page, int pageSize, final String personCID, String communityCID,
            final int flag) {

        groupService.getUserGroups(page, pageSize, personCID, communityCID,
                new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MGroup> groupList) {
                        super.onSuccess(groupList);
                        group_lv.setVisibility(View.VISIBLE);
                        progressHide();
                        onLoad();

                        // Decides paging from totalPage. Example with totalPage 3: curPage 2 keeps
                        // loading more on; curPage 3 turns it off; curPage 4 adds nothing and
                        // returns, clearing the list only when the request was not MORE.
                        if (groupList != null) {
                            totalNumber = groupList.getTotalNumber();
                            totalPage = groupList.getTotalPage();
                            List<MGroup> list = groupList.getContent();
                            if (curPage > totalPage) {
                                if (flag != Constants.LISTVIEW_ACTION_MORE) {
                                    mGroupList.clear();
                                    mGroupSpaceAdapter.notifyDataSetChanged();
                                }
                                resetNullNotification();
                                group_lv.setPullLoadEnable(false);
                                return;
                            } else if (curPage == totalPage) {
                                group_lv.setPullLoadEnable(false);
                            } else {
                                group_lv.setPullLoadEnable(true);
                            }
                            // INIT replaces the current items, while MORE keeps them and adds the
                            // new page after them.
                            if (flag != Constants.LISTVIEW_ACTION_MORE) {
                                mGroupList.clear();
                            }
                            mGroupList.addAll(list);
                            // The count is of groups loaded so far, not totalNumber; 12 loaded
                            // groups give the group title followed by " (12)".
                            if (mGroupList.size() > 0) {
                                setTitle(String.format("%s (%d)", mContext.getResources().getString(R.string.title_group),
                                        mGroupList.size()));
                            } else {
                                setTitle(R.string.title_group);
                            }
                            mGroupSpaceAdapter.notifyDataSetChanged();
                        }
                        // A null page leaves the list unchanged, and the hint is updated for
                        // whatever the list now holds.
                        resetNullNotification();
                    }

                    @Override
                    public void onError(AppException appE) {
                        super.onError(appE);
                        progressHide();
                        onLoad();
                        // On failure the recommendation area and the list become INVISIBLE,
                        // keeping their space, and the hint shows state 2.
                        resetWebError();
                    }
                });
    }

    /**
     * A null or empty list shows the hint in state 1; otherwise the hint is hidden.
     */
    private void resetNullNotification() {
        if (mGroupList != null && mGroupList.size() != 0) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
        }
    }

    private void resetWebError() {
    	recommend_rl.setVisibility(View.INVISIBLE);
        group_lv.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.VISIBLE);
        hintView.setState(2);
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("group".equals(action)) {
                // Acts only when both the type and the group are present. "group_quit" removes the
                // group by id, "group_join" updates a group already listed or inserts it at the
                // top, and any other type only updates a group already listed; the empty hint is
                // checked again afterward.
                MGroup mGroup = (MGroup) intent.getSerializableExtra("group");
                String type = intent.getStringExtra("type");
                if (type != null && mGroup != null) {
                    if ("group_quit".equals(type)) {
                        if (FeedUtil.deleteGroup(mGroup.getgID(), mGroupList)) {
                            mGroupSpaceAdapter.notifyDataSetChanged();
                        }
                    } else if ("group_join".equals(type)) {
                        if (!FeedUtil.refreshGroup(mGroup, mGroupList)) {
                            mGroupList.add(0, mGroup);
                        }
                        mGroupSpaceAdapter.notifyDataSetChanged();
                    } else {
                        if (FeedUtil.refreshGroup(mGroup, mGroupList)) {
                            mGroupSpaceAdapter.notifyDataSetChanged();
                        }
                    }
                }
                resetNullNotification();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Set to null after unregistering, so a second call does not unregister again.
        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }
    
	@Override
	public String getPageID() {
		// Page identifier returned by getPageID.
		return "PersonalGroupList";
	}
}
