/*
 * Lists the sign-in groups of the current community in pages and keeps that list in step with
 * broadcasts. loadData fetches a page through SignInService and either replaces the list (first
 * load, pull-to-refresh, reload from the hint view) or appends to it (load more), then updates
 * pull-to-load and the hint view. A broadcast receiver, registered in initData and unregistered in
 * onDestroy, refreshes or removes single groups in the same list the adapter shows. When the host
 * is not MainActivity and the first page holds exactly one group, it opens that group's person
 * list and finishes the host.
 */
package com.cydetia.view.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;
import com.cydetia.view.app.adapter.GroupSignInStateAdapter;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.app.util.SignUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 团体签到页面
 */
public class GroupSignInListFragment extends BaseFragment {

    private MListView signin_lv;
    private HintView hintView;

    private GroupSignInStateAdapter adapter;
    private SignInService service;
    private List<MSignGroup> list;
    private MessageReceiver messageReceiver;
    /**
     * Page last requested; onLoadMore increments it before the request, while refresh and reload
     * reset it to 1.
     */
    private int curPage = 1;
    private String mAccessToken;
    private String mCommunityID;

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_groupsignin_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        list = new ArrayList<MSignGroup>();
        service = ServiceFactory.getSignInService(mContext);
        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();
        // The adapter reads this same list, so any change must be followed by
        // notifyDataSetChanged.
        adapter = new GroupSignInStateAdapter(mContext, mAccessToken, mCommunityID, list);

        messageReceiver = new MessageReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("signgroup");
        // Registered on mContext here and released in onDestroy; the two calls must stay paired.
        mContext.registerReceiver(messageReceiver, mFilter); // 注册广播接收者
    }

    @Override
    protected void findView() {
        setTitle(R.string.title_signin_case);
        hintView = (HintView) findViewById(R.id.hint_view);
        signin_lv = (MListView) findViewById(R.id.signin_lv);
        signin_lv.setAdapter(adapter);
        hintView.setReloadListener(new ReloadListener() {

            @Override
            public void reloadData() {
                // Returns to the state set before the first request, then reloads page 1 as a
                // fresh list.
                hintView.setState(3);
                curPage = 1;
                loadData(Constants.LISTVIEW_ACTION_INIT, curPage);
            }
        });
    }

    @Override
    protected void setListener() {

        signin_lv.setXListViewListener(new MListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                curPage = 1;
                loadData(Constants.LISTVIEW_ACTION_INIT, curPage);

            }

            @Override
            public void onLoadMore() {
                // Pre-increment: loading after page 2 asks for page 3, and curPage already reads 3
                // when the response arrives.
                loadData(Constants.LISTVIEW_ACTION_MORE, ++curPage);
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void processLogic() {
        signin_lv.setPullLoadEnable(false);
        signin_lv.setRefreshTimeVisiable(false);
        hintView.setState(3);
        loadData(Constants.LISTVIEW_ACTION_INIT, curPage);
    }

    /**
     * type 1 为下拉刷新，3 为加载更多
     */
    private void loadData(final int type, int page) {
        // Requests use the community ID cached in initData, not one read at call time.
        service.getGroupSignInList(mCommunityID, null, page, new DefaultDataCallbackHandler<Void, Void, MPageObject<MSignGroup>>(errorHandler) {

            @Override
            public void onSuccess(MPageObject<MSignGroup> t) {
                if (t != null) {
                    int totalPage = t.getTotalPage();
                    List<MSignGroup> result = t.getContent();
                    if (result != null && result.size() != 0) {
                        if (Constants.LISTVIEW_ACTION_INIT == type) {
                            list.clear();
                            // Inside MainActivity every group is listed; in any other host a
                            // single group jumps straight to its person list.
                            if (mActivity instanceof MainActivity || result.size() > 1) {
                                list.addAll(result);
                                adapter.notifyDataSetChanged();
                            } else if (result.size() == 1) {
                                Intent intent = new Intent(mContext, PersonSignInListActivity.class);
                                intent.putExtra("signGroup", result.get(0));
                                mContext.startActivity(intent);
                                // The host finishes with no transition, and the return skips
                                // onLoad and the base success handler.
                                mActivity.finish();
                                mActivity.overridePendingTransition(0, 0);
                                return;
                            }
                        } else {
                            list.addAll(result);
                            adapter.notifyDataSetChanged();
                        }
                        // Example: totalPage 2 with curPage 2 disables load more; curPage 1 keeps
                        // it on.
                        if (curPage >= totalPage) {// 代表没有数据了
                            signin_lv.setPullLoadEnable(false);
                        } else {
                            signin_lv.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty page on a first load empties the list; an empty later page
                        // keeps the existing rows and only stops further loading.
                        if (Constants.LISTVIEW_ACTION_INIT == type) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        signin_lv.setPullLoadEnable(false);
                    }

                }
                // Also runs when the response is null, leaving the list as it was.
                resetNullNotification();
                onLoad();
                super.onSuccess(t);
            }

            @Override
            public void onError(AppException e) {
                onLoad();
                // On failure the list is hidden and the hint view goes to state 2; its reload
                // listener set in findView restarts from page 1.
                signin_lv.setVisibility(View.INVISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setState(2);
                super.onError(e);
            }
        });
    }

    /**
     * Ends both the refresh and the load-more indicator, whichever was active.
     */
    private void onLoad() {
        signin_lv.stopRefresh();
        signin_lv.stopLoadMore();
    }

    /**
     * The list view is made visible each time; the hint view with the group prompt is shown only
     * when the list is empty.
     */
    private void resetNullNotification() {
        signin_lv.setVisibility(View.VISIBLE);
        if (list.size() == 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setState(1);
            hintView.setBlankText(mContext.getResources().getString(R.string.prompt_group_signin));
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the "signgroup" action, which carries an MSignGroup and a type: group_refresh
     * updates the matching entry through SignUtil.refreshGroup and group_close removes it through
     * deleteGroup. The view is redrawn only when the helper reports a change.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("signgroup".equals(action)) {
                MSignGroup signGroup = (MSignGroup) intent.getSerializableExtra("signGroup");
                final String type = intent.getStringExtra("type");
                if (signGroup != null) {
                    if ("group_refresh".equals(type)) {
                        boolean update = SignUtil.refreshGroup(signGroup, list);
                        if (update) {
                            adapter.notifyDataSetChanged();
                            resetNullNotification();
                        }
                    } else if ("group_close".equals(type)) {
                        boolean delete = SignUtil.deleteGroup(signGroup, list);
                        if (delete) {
                            adapter.notifyDataSetChanged();
                            resetNullNotification();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that comes before initData has registered the receiver.
        if (messageReceiver != null) {
            mContext.unregisterReceiver(messageReceiver);// 注销广播
        }
        super.onDestroy();
    }

}
