/*
 * Shows a notification center with five tabs on one shared MListView. Tab 0 lists notifications
 * stored locally through NotificationDao. Tabs 1 to 4 page through the server lists returned by
 * getAtMeNotifications, getCommentsToMe, getOperationNotifications and getSystemNotifications, and
 * each tab has its own list and adapter. Tapping a tab calls switchCategory, which swaps the
 * adapter, resets paging and calls loadNotificationLvData; each callback drops its reply unless
 * notificationCategory still equals the tab it was requested for. Paging state (curPage,
 * notificationPage, isHistory) is shared by all tabs, and the load*Notification helpers use it to
 * turn pull-up loading on or off and to add a see-history footer. A broadcast with action
 * "notification" rereads the database into tab 0, and findView must run before setListener and
 * processLogic because both use the views it looks up.
 */
package com.cydetia.view.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationCommentAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.adapter.NotificationRequestAdapter;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.service.NotificationHttpService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 消息中心界面
 */
public class NotificationFragment extends BaseFragment {

    /**
     * Shared by every tab and passed to each paged service call. switchCategory sets it back to 0
     * on every tab change, and both see-history buttons set it to 1. onRefresh and onLoadMore
     * reuse the current value, so after history is opened a pull-down or pull-up keeps requesting
     * history pages.
     */
    private int isHistory = 0; // 0 当次推送的最新数据 1 历史推送的数据
    private View all_message;
    private View button_clear;

    /**
     * All three values are read once from DJCacheUtil in initData. User ID plus community ID form
     * the prefix of the refresh-time cache key and scope the database reads and deletes.
     */
    private String mAccessToken;// 登录返回的数据
    private String mUserID;// 登录返回的数据
    private String mCommunityID;// 登录返回的数据
    /**
     * Holds the locally saved notifications that tab 0 displays; the clear button deletes them and
     * initNotificationNum reads them back.
     */
    private NotificationDao notificationDao;// 通知
    /**
     * Created once in initData and handed to mRecentNotificationAdapter. The code only clears and
     * refills this same list object, then notifies that adapter, and it never assigns a new list.
     */
    private List<NotificationBean> mNotificationAllList;
    private NotificationRecentAdapter mRecentNotificationAdapter;// 最近适配器
    private List<MNotification> mAtNotificationList;
    private NotificationAtAdapter mNotificationAtAdapter;// @我的适配器

    /**
     * Stays null until loadHistory first inflates the footer; afterwards it holds the most
     * recently added footer so that refresh, load-more and tab switches can remove it before
     * reloading.
     */
    private RelativeLayout moreView;
    private CommentService commentService;// 评论service
    private List<MComment> mCommentList;
    private NotificationCommentAdapter mNotificationCommentAdapter;// 评论适配器
    private List<MInviteNotification> mInviteNotificationList;
    private NotificationRequestAdapter mNotificationRequestAdapter;// 通知请求适配器
    private List<MNotification> mSystemNotificationList;
    private NotificationAtAdapter mNotificationSystemAdaper;

    /**
     * One-based page index shared by all paged tabs. It is set to 1 by processLogic, onRefresh,
     * switchCategory and the footer history button, and it is pre-incremented by onLoadMore. On a
     * failed load-more it is decremented again, so page 3 failing leaves it at 2 and the next
     * pull-up asks for page 3 again.
     */
    private Integer curPage; // 分页的当前页

    /**
     * Overwritten by every paged reply; the code here writes it but does not read it.
     */
    private Long notificationNumber; // 分页的消息总量

    /**
     * Total page count from the latest paged reply; the load*Notification helpers compare curPage
     * against it to decide whether more pages exist.
     */
    private Integer notificationPage; // 分页的消息总页数

    // 获取不同类型消息的标识---注：0代表全部消息
    private int notificationCategory  = -1;
    /**
     * Serves the all, at-me, operation and system requests, while commentService serves tab 2.
     */
    private NotificationHttpService notificationSerice;

    /**
     * 接收消息广播并刷新最近消息
     * 
     */
    private class MyReceiver extends BroadcastReceiver {
        /**
         * Runs for every broadcast with the "notification" action, including the one this fragment
         * sends after clearing. It only rereads the database and does not contact the server.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notification".equals(intent.getAction())) {
                initNotificationNum();
            }
        }
    }

    /**
     * Registered on mContext in initData and unregistered on the same context in onDestroy.
     */
    private MyReceiver receiver;

    /**
     * Shows the plain label or "label (N items)" built by initNotificationNum, and is only
     * meaningful on tab 0.
     */
    private TextView allMessageTv;// 显示最近消息文本
    // up刷新down加载
    private MListView notification_lv;// 刷新列表信息
    /**
     * Empty-state placeholder. Its image and text change per tab, and again per latest or history
     * mode when a paged reply is empty.
     */
    private BlankView blankView;


    private LinearLayout notification_top;
    private LinearLayout notification_top_ll;

    /**
     * Top button that is shown only when a paged tab's latest data is empty; clicking it switches
     * that tab to history mode.
     */
    private TrackBackGroundButton bt_see_history;

    /**
     * Layout inflated for this fragment; every findViewById in findView expects its IDs.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_notification;
    }

    /**
     * Registers the broadcast receiver, reads the login identity, and builds all five lists and
     * adapters once. Because the lists live for the whole fragment, a tab keeps its old entries
     * until the next successful load clears or extends them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        /**
         * 消息广播的接受者
         */

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification");
        // Paired with unregisterReceiver in onDestroy; without that pairing the receiver would
        // outlive the fragment and keep touching its views.
        mContext.registerReceiver(receiver, filter);

        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        commentService = ServiceFactory.getCommentService(mContext);
        notificationSerice = ServiceFactory.getNotificationHttpService(mContext);
        // 获得Dao层对象
        notificationDao = new NotificationDao(mContext);
        mNotificationAllList = new ArrayList<NotificationBean>();
        // 将list数据封装时adpter中
        mRecentNotificationAdapter = new NotificationRecentAdapter(mContext, mNotificationAllList);

        mAtNotificationList = new ArrayList<MNotification>();
        mNotificationAtAdapter = new NotificationAtAdapter(mContext, mAtNotificationList);

        mCommentList = new ArrayList<MComment>();
        mNotificationCommentAdapter = new NotificationCommentAdapter(mContext, mCommentList);

        mInviteNotificationList = new ArrayList<MInviteNotification>();
        // This adapter is the only one that receives the token, user and community values, so the
        // three DJCacheUtil reads above must run before it is built.
        mNotificationRequestAdapter = new NotificationRequestAdapter(mContext, mAccessToken, mUserID, mCommunityID,
            mInviteNotificationList);
        mSystemNotificationList = new ArrayList<MNotification>();
        mNotificationSystemAdaper = new NotificationAtAdapter(mContext, mSystemNotificationList);

    }

    /**
     * Looks up the views that setListener, processLogic and the loaders later use, so it must run
     * before them.
     */
    @Override
    protected void findView() {// 通过ｉｄ获取控件

    	// 设置消息界面标题栏
    	setTitle(mContext.getResources().getString(R.string.notification_cente));
    	// 设置标题栏左边图片
    	setLeftImage(R.drawable.button_back);
        notification_top = (LinearLayout) findViewById(R.id.notification_top);
        bt_see_history = (TrackBackGroundButton) findViewById(R.id.bt_see_history);
        notification_top_ll = (LinearLayout) findViewById(R.id.notification_top_ll);
        allMessageTv = (TextView) findViewById(R.id.allMessageTv);
        all_message = findViewById(R.id.all_message);
        button_clear = findViewById(R.id.button_clear);
        notification_lv = (MListView) findViewById(R.id.notification_lv);
        blankView = (BlankView) findViewById(R.id.blankView);
        // Default empty state for tab 0; switchCategory rewrites the text for the other tabs.
        blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_recent);
    }

    /**
     * Repaints the title strip from the theme's "titleBackGroundColor" and falls back to
     * topbar_blue when the theme has no such color.
     */
    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        notification_top_ll.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
            com.cydetia.view.yqbang.R.color.topbar_blue));
    }

    /**
     * Registers the tab strip so the theme engine recolors its background with
     * "titleBackGroundColor" when the skin changes.
     */
    @Override
    public void addCustomViews(CustomView customViews) {
        super.addCustomViews(customViews);
        super.addCustomViews(new CustomView(notification_top, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine.getInstance().getColor(
            "titleBackGroundColor", R.color.topbar_blue)));
    }

    /**
     * Wires the see-history and clear buttons, the list's pull callbacks, the tab children and the
     * back button. All of them dispatch either to onClickEvent or directly to loader methods.
     */
    @Override
    protected void setListener() {

        // 查看按钮
        bt_see_history.setOnClickListener(this);
        // 添加下拉刷新监听
        notification_lv.setXListViewListener(new MListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 1 of the current tab and hides the empty
                // view until the reply decides again.
                curPage = 1;
                resetNullNotification(false);
                // The label is built by DateUtil.getDateFot from the current date and the last
                // stored refresh string for this user and community. An empty result, for example
                // when nothing is stored yet, falls back to formatting now against now.
                String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID
                        + "notification_refresh_time"));
                if (StringUtil.isEmpty(time)) {
                    time = DateUtil.getDateFot(new Date(), new Date());
                }
                notification_lv.setRefreshTime(time);

                // Removes the old see-history footer so that a reload does not stack a second
                // footer; loadHistory adds a fresh one if the last page of latest data is reached
                // again.
                if (moreView != null) {
                    notification_lv.removeFooterView(moreView);
                }
                // The new refresh time is stored before the request is sent, so a failed refresh
                // still updates the saved time.
                DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time",
                    DateUtil.getDateYMDHMS(new Date()));

                loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, Constants.PAGE_SIZE,
                    Constants.C_iCommentSourceType_Feed, mCommunityID, Constants.LISTVIEW_ACTION_REFRESH);
            }

            @Override
            public void onLoadMore() {
                if (moreView != null) {
                    notification_lv.removeFooterView(moreView);
                }
                // The pre-increment means a list showing page 1 requests page 2. The tab 1 to 4
                // error handlers step curPage back on failure, and tab 0 never enables pull-up
                // because its reply turns pull-load off.
                loadNotificationLvData(isHistory, notificationCategory, mUserID, ++curPage, Constants.PAGE_SIZE,
                    Constants.C_iCommentSourceType_Feed, mCommunityID, Constants.LISTVIEW_ACTION_MORE);
            }
        });
        button_clear.setOnClickListener(this);
        // 根据点击不同的标签更换界面显示内容
        for (int i = 0; i < notification_top.getChildCount(); i++) {
            View v = notification_top.getChildAt(i);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    switchCategory((Integer) arg0.getTag());
                }
            });
        }

        // The back arrow's clicks reach onClickEvent, where the topbar_left case finishes the host
        // activity.
        setLeftClickListener(this);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        customViews.add(new CustomView(notification_top_ll, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine.getInstance()
            .getColor("titleColor", R.color.topbar_blue)));
    }

    /**
     * Handles the clear button, the top see-history button and the back arrow, all registered with
     * this fragment as their listener.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.button_clear:// 清除消息按钮点击事件
                String title = mContext.getResources().getString(R.string.alert_title_propmpt);
                String message = mContext.getResources().getString(R.string.prompt_notification_clear);
                String button1Text = mContext.getResources().getString(R.string.btn_cancel);
                String button2Text = mContext.getResources().getString(R.string.btn_submit);
                // The first button (cancel) only dismisses the dialog; all the clearing work is in
                // the second (submit) listener.
                showConfirmPrompt(title, message, button1Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, button2Text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 调用数据库操作清除通知
                        notificationDao.deleteAllNotification(mUserID, mCommunityID);
                        Intent msgIntent = new Intent();
                        msgIntent.setAction("notification");
                        mContext.sendBroadcast(msgIntent);
                        DJToastUtil.showCrouton(mContext,
                            mContext.getResources().getString(R.string.notification_clear_success));
                        // sendBroadcast delivers asynchronously, so the list is also emptied here
                        // to update the screen at once without waiting for the receiver.
                        mNotificationAllList.clear();
                        mRecentNotificationAdapter.notifyDataSetChanged();
                    }
                });

                break;
            case R.id.bt_see_history:

                // The request below keeps the current curPage and uses the refresh action, so the
                // history page it returns replaces the tab's current entries instead of being
                // appended.
                isHistory = 1;// 分页的标示

                loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, Constants.PAGE_SIZE,
                    Constants.C_iCommentSourceType_Feed, mCommunityID, Constants.LISTVIEW_ACTION_REFRESH);

                break;

            case R.id.topbar_left:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Runs the first load: sets the refresh label, stores the current time, and opens the tab
     * chosen by the "notifytype" argument.
     */
    @Override
    protected void processLogic() {

        String time = DateUtil.getDateFot(new Date(), DJCacheUtil.read(mUserID + mCommunityID
                + "notification_refresh_time"));
        if (StringUtil.isEmpty(time)) {
            time = DateUtil.getDateFot(new Date(), new Date());
        }
        notification_lv.setRefreshTime(time);

        DJCacheUtil.keep(mUserID + mCommunityID + "notification_refresh_time", DateUtil.getDateYMDHMS(new Date()));

        curPage = 1;// 将查看的时间从一开始
        // Missing arguments or an empty "notifytype" open tab 0. Otherwise "2" opens tab 3 and "3"
        // opens tab 4, and any other value also opens tab 0.
        if (getArguments() == null || !StringUtil.isNotEmpty(getArguments().getString("notifytype"))) {

            switchCategory(0);
        } else {
            // Removing the key after use means a later run of processLogic with the same arguments
            // Bundle takes the first branch and opens tab 0.
            String notifytype = getArguments().getString("notifytype");
            if ("2".equals(notifytype)) {
                switchCategory(3); // 跳转到看通知界面
            } else if ("3".equals(notifytype)) {
                switchCategory(4);
            } else {
                switchCategory(0);
            }
            // 在使用完getArguments()之后，获得的Bundle里面的数据还是存在，需要remove
            getArguments().remove("notifytype");
        }
    }

    /**
     * 更新到数据，刷新界面数据
     */
    private void initNotificationNum() {
        // 更新配置施行更新刷新列表到界面
        // 获取当前并不需要刷新服务器
        List<NotificationBean> tempList = notificationDao.findAllNotificationByUid(mUserID, mCommunityID);
        // Rebuilds tab 0 purely from the database; it is called by the receiver, by
        // switchCategory(0) and after a server sync. With three stored rows the label becomes
        // notification_all + "(" + notification_together + "3" + notification_strip + ")", and
        // with none it is notification_all alone.
        mNotificationAllList.clear();
        if (tempList != null) {
            mNotificationAllList.addAll(tempList);
        }
        if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
            allMessageTv.setText(mContext.getResources().getString(R.string.notification_all)
                    + "("
                    + mContext.getResources().getString(R.string.notification_together)
                    + mNotificationAllList.size()
                    + mContext.getResources().getString(R.string.notification_strip)
                    + ")");
        } else {
            allMessageTv.setText(mContext.getResources().getString(R.string.notification_all));
        }
        mRecentNotificationAdapter.notifyDataSetChanged();
        // The receiver can fire while another tab is shown, so the empty view and the clear button
        // are only touched when tab 0 is current.
        if (notificationCategory == 0) {
            resetNullNotification((mNotificationAllList == null || mNotificationAllList.size() == 0));
        }
    }

    /**
     * Dispatches on category to the matching service. The final isHistory and action parameters
     * are captured by the callbacks, so a reply is handled with the values in force when it was
     * requested, not the current field values. Tab 0 ignores page, count and isHistory.
     */
    private void loadNotificationLvData(final int isHistory, final int category, final String userID, Integer page,
            Integer count, Integer sourceType, String communityID, final int action) {

        // 加载更新数据加到List里面并且重新刷新下数据列表配置
        switch (category) {
            case 0:
                // Fetches everything new in one call with no paging. The reply is stored and then
                // read back from the database, so tab 0 also keeps older stored notifications.
                notificationSerice.getAllNotifications(communityID,
                    new DataCallbackHandler<Void, Void, MNotificationAll>(errorHandler) {
                        @Override
                        public void onSuccess(MNotificationAll returnValue) {
                            super.onSuccess(returnValue);
                            // Only onSuccess checks the current tab; onError still stops the
                            // refresh animation and shows the toast even if the user has moved to
                            // another tab.
                            if (notificationCategory == 0) {
                                if (returnValue != null) {
                                    final MNotificationAll notificationAll = returnValue;
                                    if (notificationAll != null) {
                                        // Converts the server aggregate into beans tagged with
                                        // userID, in the same form the DAO stores.
                                        final List<NotificationBean> tempList = ObjUtil.convertMNotificationAllToNotificationBean(
                                            userID, notificationAll);
                                        if (tempList != null) {
                                            // The cache writes and the database insert run on a
                                            // background thread; onPostExecute then runs on the UI
                                            // thread, where touching views is allowed.
                                            new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... params) {
                                                    List<NotificationBean> upgradeList = new ArrayList<NotificationBean>();
                                                    for (NotificationBean notificationBean : tempList) {
                                                        // Beans with noticeType 11 are written to the cache
                                                        // under a key built from person ID, community ID and
                                                        // "PersonUpgrade". Each write overwrites the
                                                        // previous one, so only the last such bean's JSON
                                                        // remains cached.
                                                        if (notificationBean.noticeType == 11) {
                                                            DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(
                                                                DJCacheUtil.readPersonID(),
                                                                DJCacheUtil.readCommunityID(), "PersonUpgrade"),
                                                                notificationBean.getNotificationJson());
                                                            upgradeList.add(notificationBean);
                                                        }
                                                    }
                                                    // Beans moved to the cache are dropped here, so they
                                                    // are neither inserted into the database nor shown
                                                    // in the list.
                                                    tempList.removeAll(upgradeList);
                                                    notificationDao.insertToNotification(userID, tempList);
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(Void result) {
                                                    // Stops the refresh animation, reloads the list and
                                                    // label from the database, and disables pull-up
                                                    // loading because tab 0 has no further pages.
                                                    onLoad();
                                                    initNotificationNum();
                                                    notification_lv.setPullLoadEnable(false);
                                                    super.onPostExecute(result);
                                                }
                                            }.execute();
                                            // 异步执行插入新数据，用来存储和展示过去的消息
                                        }
                                    }
                                } else {
                                    // A null reply changes no data; only the empty view is
                                    // recalculated from what is already shown.
                                    resetNullNotification((mNotificationAllList == null || mNotificationAllList
                                        .size() == 0));
                                    onLoad();
                                }
                            }
                        }

                        @Override
                        public void onError(AppException exception) {
                            super.onError(exception);
                            onLoad();
                            showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                        }
                    });
                break;
            case 1:
                // At-me tab. The later paged tabs follow the same pattern: store the totals, then
                // in latest mode show the empty view when both totals are 0, and in history mode
                // show it only if the list is also empty; otherwise hand the page to a load
                // helper.
                notificationSerice.getAtMeNotifications(isHistory, communityID, page, count,
                    new DataCallbackHandler<Void, Void, MPageObject<MNotification>>(errorHandler) {
                        @Override
                        public void onSuccess(MPageObject<MNotification> returnValue) {
                            super.onSuccess(returnValue);
                            Logger.D("djsq", "ATME " + "ishistory" + " ========== " + isHistory);
                            if (notificationCategory == 1) {
                                final MPageObject<MNotification> mPageObject = returnValue;
                                if (mPageObject != null) {
                                    // 设置过当前页显示消息的总量
                                    notificationNumber = mPageObject.getTotalNumber();
                                    // 设置过当前页显示消息的总页数
                                    notificationPage = mPageObject.getTotalPage();
                                    // 获取过或刷新过当前页显示的列表消息
                                    if (isHistory == 0) { // 做值得判断,注入mAtNotificationList

                                        // No new data: the top see-history button appears, the
                                        // list is hidden, and the blank view shows the "no new"
                                        // text. A flag of 0 passed to the helper instead adds the
                                        // history footer on the last page.
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0) {
                                            bt_see_history.setVisibility(View.VISIBLE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                R.string.notify_new_null);
                                        } else {
                                            loadAtMeNotification(action, mPageObject, 0);
                                        }
                                    } else if (isHistory == 1) {
                                        // The list size check matters when history was opened from
                                        // the footer: if latest entries are already shown and
                                        // history returns 0 pages, the helper sees curPage 1 > 0,
                                        // stops loading, and keeps the existing entries visible.
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0
                                                && mAtNotificationList.size() == 0) {
                                            bt_see_history.setVisibility(View.GONE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_at);
                                        } else {
                                            loadAtMeNotification(action, mPageObject, 1);
                                        }
                                    }
                                } else {
                                    resetNullNotification((mAtNotificationList == null || mAtNotificationList
                                        .size() == 0));
                                }
                                // Stops both animations whatever the reply contained, but only
                                // when this tab is still current.
                                onLoad();
                            }
                        }

                        @Override
                        public void onError(AppException exception) {
                            super.onError(exception);
                            // Undoes onLoadMore's pre-increment; the curPage > 1 guard keeps the
                            // page index from dropping below 1.
                            if (Constants.LISTVIEW_ACTION_MORE == action && curPage > 1) {
                                curPage--;
                            }
                            showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                            onLoad();
                        }
                    });
                break;

            case 2:// 评论我的

                // Comments-to-me tab. It uses commentService with the feed source type and
                // otherwise follows the at-me flow with mCommentList and the no_comment text.
                commentService.getCommentsToMe(isHistory, page, count, sourceType, communityID,
                    new DataCallbackHandler<Void, Void, MPageObject<MComment>>(errorHandler) {
                        @Override
                        public void onSuccess(MPageObject<MComment> returnValue) {
                            super.onSuccess(returnValue);
                            Logger.D("djsq", "COMMENT " + "ishistory" + " ========== " + isHistory);
                            if (notificationCategory == 2) {
                                if (returnValue != null) {
                                    final MPageObject<MComment> mPageObject = returnValue;
                                    // 设置过当前页显示消息的总量
                                    notificationNumber = mPageObject.getTotalNumber();
                                    // 设置过当前页显示消息的总页数
                                    notificationPage = mPageObject.getTotalPage();
                                    if (isHistory == 0) { // 做值得判断,注入mCommentList
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0) {
                                            bt_see_history.setVisibility(View.VISIBLE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                R.string.notify_new_null);
                                        } else {
                                            loadCommentNotification(action, mPageObject, 0);
                                        }
                                    } else if (isHistory == 1) {
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0
                                                && mCommentList.size() == 0) {
                                            bt_see_history.setVisibility(View.GONE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_comment);
                                        } else {
                                            loadCommentNotification(action, mPageObject, 1);
                                        }
                                    }

                                } else {
                                    resetNullNotification((mCommentList == null || mCommentList.size() == 0));
                                }
                                onLoad();
                            }
                        }

                        @Override
                        public void onError(AppException exception) {
                            super.onError(exception);
                            if (Constants.LISTVIEW_ACTION_MORE == action && curPage > 1) {
                                curPage--;
                            }
                            onLoad();
                            showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                        }
                    });
                break;

            case 3: // 请求邀请
                // Operation (invitation request) tab, using mInviteNotificationList and the
                // no_request text.
                notificationSerice.getOperationNotifications(isHistory, communityID, page, count,
                    new DataCallbackHandler<Void, Void, MPageObject<MInviteNotification>>(errorHandler) {
                        @Override
                        public void onSuccess(MPageObject<MInviteNotification> returnValue) {
                            Logger.D("djsq", "REQUEST " + "ishistory" + " ========== " + isHistory);
                            super.onSuccess(returnValue);

                            if (notificationCategory == 3) {
                                if (returnValue != null) {
                                    final MPageObject<MInviteNotification> mPageObject = returnValue;
                                    notificationNumber = mPageObject.getTotalNumber();
                                    notificationPage = mPageObject.getTotalPage();
                                    if (isHistory == 0) { // 做值得判断,注入
                                                          // mInviteNotificationList
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0) {
                                            bt_see_history.setVisibility(View.VISIBLE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                R.string.notify_new_null);
                                        } else {
                                            loadRequestNotification(action, mPageObject, 0);
                                        }
                                    } else if (isHistory == 1) {
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0
                                                && mInviteNotificationList.size() == 0) {
                                            bt_see_history.setVisibility(View.GONE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_request);
                                        } else {
                                        	loadRequestNotification(action, mPageObject, 1);
                                        }

                                    }
                                } else {
                                    // Unlike the other tabs, a null reply here always shows the
                                    // empty view, even when entries are already listed.
                                    resetNullNotification(true);
                                }
                                onLoad();
                            }
                        }

                        @Override
                        public void onError(AppException exception) {
                            super.onError(exception);
                            if (Constants.LISTVIEW_ACTION_MORE == action && curPage > 1) {
                                curPage--;
                            }
                            showShortToast(mContext.getResources().getString(R.string.tips_get_failed));

                            onLoad();
                        }
                    });

                break;
            case 4: // 系统通知

                // System tab. Its callback is built without errorHandler, unlike the other four
                // requests.
                notificationSerice.getSystemNotifications(isHistory, communityID, page, count,
                    new DataCallbackHandler<Void, Void, MPageObject<MNotification>>() {
                        @Override
                        public void onSuccess(MPageObject<MNotification> returnValue) {
                            super.onSuccess(returnValue);
                            Logger.D("djsq", "SYSTEM " + "ishistory" + " ========== " + isHistory);
                            if (notificationCategory == 4) {
                                final MPageObject<MNotification> mPageObject = returnValue;
                                if (mPageObject != null) {
                                    // 设置过当前页显示消息的总量
                                    notificationNumber = mPageObject.getTotalNumber();
                                    // 设置过当前页显示消息的总页数
                                    notificationPage = mPageObject.getTotalPage();
                                    // 获取过或刷新过当前页显示的列表消息
                                    if (isHistory == 0) { // 做值得判断,注入mSystemNotificationList
                                                          // mPageObject

                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0) {
                                            bt_see_history.setVisibility(View.VISIBLE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.common_iconLeft26_aboutUs,
                                                R.string.notify_new_null);
                                        } else {
                                        	loadSystomNotification(action, mPageObject, 0);
                                        }
                                    } else if (isHistory == 1) {
                                        if (mPageObject.getTotalPage() == 0 && mPageObject.getTotalNumber() == 0
                                                && mSystemNotificationList.size() == 0) {
                                            bt_see_history.setVisibility(View.GONE);
                                            blankView.setVisibility(View.VISIBLE);
                                            notification_lv.setVisibility(View.GONE);
                                            blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_system);
                                        } else {
                                            loadSystomNotification(action, mPageObject, 1);
                                        }
                                    }

                                } else {
                                    resetNullNotification((mSystemNotificationList == null || mSystemNotificationList
                                        .size() == 0));
                                }
                                onLoad();
                            }
                        }

                        @Override
                        public void onError(AppException exception) {
                            super.onError(exception);
                            if (Constants.LISTVIEW_ACTION_MORE == action && curPage > 1) {
                                curPage--;
                            }

                            showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
                            onLoad();
                        }
                    });
                break;
            default:
                break;
        }
    }

    /**
     * 得到或切换数据为null值的样式变换按钮
     * 
     * @param isNullNotificationFlag
     *            是否没有消息的标识，true为没有消息，false时有消息
     */
    private void resetNullNotification(boolean isNullNotificationFlag) {

        // Hides the clear button and the count row first, then sets the empty view from the flag.
        // Only on tab 0 does it show both again, and only when local notifications exist, so on
        // tabs 1 to 4 they always end up hidden.
        button_clear.setVisibility(View.GONE);
        all_message.setVisibility(View.GONE);
        if (isNullNotificationFlag) { // 判断当前列表是否有消息
            blankView.setVisibility(View.VISIBLE);
        } else {
            blankView.setVisibility(View.GONE);
        }
        if (notificationCategory == 0) {
            if (mNotificationAllList != null && mNotificationAllList.size() > 0) {
                all_message.setVisibility(View.VISIBLE);
                button_clear.setVisibility(View.VISIBLE);
            } else {
                all_message.setVisibility(View.GONE);
                button_clear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载完成
     */
    private void onLoad() {
        // Ends whichever animation is running. Every reply path calls it so the list does not stay
        // in the refreshing or loading state.
        notification_lv.stopRefresh();
        notification_lv.stopLoadMore();

    }

    /**
     * 刷新选中
     * 
     * @param position
     */
    private void switchSelection(int position) {
        // Marks only the child at position as selected and clears the rest, so exactly one tab
        // looks active when position is in range.
        if (notification_top != null) {
            // 设置选中效果
            for (int i = 0; i < notification_top.getChildCount(); i++) {
                if (i == position) {
                    notification_top.getChildAt(i).setSelected(true);
                } else {
                    notification_top.getChildAt(i).setSelected(false);
                }
            }
        }
    }

    /**
     * 切换显示
     * 
     * @param position
     */
    public void switchCategory(int position) {
        // The highlight is updated even when the tapped tab is already current; all other work is
        // skipped in that case.
        switchSelection(position);
        // notificationCategory starts at -1, so the first call, from processLogic, always passes
        // this check and loads data.
        if (position != notificationCategory) {
            notificationCategory = position;
            resetNullNotification(false);
            curPage = 1;
            if (moreView != null) {
                notification_lv.removeFooterView(moreView);
            }
            // Starts the pull-down animation by code; onLoad stops it when the reply arrives.
            notification_lv.startListViewRefresh();
            button_clear.setVisibility(View.GONE);
            // Pull-up stays off until a load helper finds more than one page.
            notification_lv.setPullLoadEnable(false);
            all_message.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
            notification_lv.setVisibility(View.VISIBLE);
            bt_see_history.setVisibility(View.GONE);
            // Pull-down is allowed again here; loadAtMe, loadComment and loadRequest turn it off
            // once a paged reply has content.
            notification_lv.setPullRefreshEnable(true);
            switch (notificationCategory) {
                case 0: // 显示全部的消息的适配器
                    all_message.setVisibility(View.VISIBLE);
                    blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_recent);
                    notification_lv.setAdapter(mRecentNotificationAdapter);
                    // Shows the stored notifications at once, before the server reply adds any new
                    // ones.
                    initNotificationNum();
                    break;
                case 1:// 显示at我的的适配器
                    blankView.setBlankText(R.string.no_at);
                    notification_lv.setAdapter(mNotificationAtAdapter);

                    break;
                case 2:// 显示评论我的的适配器
                    blankView.setBlankText(R.string.no_comment);
                    notification_lv.setAdapter(mNotificationCommentAdapter);
                    break;
                case 3:
                    blankView.setBlankText(R.string.no_request);
                    notification_lv.setAdapter(mNotificationRequestAdapter);
                    break;
                case 4:
                    blankView.setBlankText(R.string.no_system);
                    notification_lv.setAdapter(mNotificationSystemAdaper);
                    break;
                // Positions above 4 show the recent adapter, but loadNotificationLvData has no
                // case for them, so no request is made.
                default:
                    blankView.setBlankText(R.string.no_recent);
                    notification_lv.setAdapter(mRecentNotificationAdapter);
                    break;

            }
            // Every tab switch starts in latest mode; history is reached only through the
            // see-history buttons.
            isHistory = 0;// 默认加载最新数据
            loadNotificationLvData(isHistory, position, mUserID, curPage, Constants.PAGE_SIZE, Constants.C_iCommentSourceType_Feed,
                mCommunityID, Constants.LISTVIEW_ACTION_INIT);

        }

    }

    /**
     * Unregisters with the same mContext used for registering in initData.
     */
    @Override
    public void onDestroy() {

        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public String getPageID() {
        // Fixed identifier returned for this screen; the code here does not use it itself.
        return "NotificationCenter";
    }

    /**
     * Adds one at-me page to the list. flag 0 means latest data and flag 1 means history. With
     * totalPage 3, pages 1 and 2 enable pull-up, and page 3 disables it and, in latest mode, adds
     * the history footer. Any action other than load-more clears the list before the page is
     * added.
     */
    private void loadAtMeNotification(int action, MPageObject<MNotification> mPageObject, int flag) {
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        notification_lv.setPullRefreshEnable(false);

        // Reached when the reply reports fewer pages than curPage, for example 0 pages of history
        // after the footer was used. Nothing is added, and the empty view depends only on what is
        // already listed.
        if (curPage > notificationPage) {
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification((mAtNotificationList == null || mAtNotificationList.size() == 0));
        } else if (curPage.intValue() == notificationPage.intValue()) {
            if (flag == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);

            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mAtNotificationList.clear();
            }
            List<MNotification> entityList = mPageObject.getContent();
            mAtNotificationList.addAll(entityList);
            mNotificationAtAdapter.notifyDataSetChanged();
        } else {
            notification_lv.setPullLoadEnable(true);

            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mAtNotificationList.clear();
            }
            List<MNotification> entityList = mPageObject.getContent();
            mAtNotificationList.addAll(entityList);
            mNotificationAtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same paging rules as loadAtMeNotification. It also recalculates the empty view after each
     * page is added, which can hide the clear button and the count row.
     */
    private void loadCommentNotification(int action, MPageObject<MComment> mPageObject, int flag) {
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        notification_lv.setPullRefreshEnable(false);
        if (curPage > notificationPage) {
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification((mCommentList == null || mCommentList.size() == 0));
        } else if (curPage.intValue() == notificationPage.intValue()) {
            if (flag == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);
            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mCommentList.clear();
            }
            List<MComment> entityList = mPageObject.getContent();
            mCommentList.addAll(entityList);
            resetNullNotification((mCommentList == null || mCommentList.size() == 0));
            mNotificationCommentAdapter.notifyDataSetChanged();
        } else {
            notification_lv.setPullLoadEnable(true);
            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mCommentList.clear();
            }

            List<MComment> entityList = mPageObject.getContent();
            mCommentList.addAll(entityList);
            resetNullNotification((mCommentList == null || mCommentList.size() == 0));
            mNotificationCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same paging rules as loadAtMeNotification, applied to mInviteNotificationList and the
     * request adapter.
     */
    private void loadRequestNotification(int action, MPageObject<MInviteNotification> mPageObject, int flag) {
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);
        notification_lv.setPullRefreshEnable(false);
        if (curPage > notificationPage) {
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification((mInviteNotificationList == null || mInviteNotificationList.size() == 0));
        } else if (curPage.intValue() == notificationPage.intValue()) {
            if (flag == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);
            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mInviteNotificationList.clear();
            }

            List<MInviteNotification> entityList = mPageObject.getContent();
            mInviteNotificationList.addAll(entityList);
            mNotificationRequestAdapter.notifyDataSetChanged();

        } else {
            notification_lv.setPullLoadEnable(true);

            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mInviteNotificationList.clear();
            }
            List<MInviteNotification> entityList = mPageObject.getContent();
            mInviteNotificationList.addAll(entityList);
            mNotificationRequestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same paging rules as loadAtMeNotification, except that pull-down refresh is left enabled for
     * the system tab.
     */
    private void loadSystomNotification(int action, MPageObject<MNotification> mPageObject, int flag) {
        bt_see_history.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        notification_lv.setVisibility(View.VISIBLE);

        if (curPage > notificationPage) {
            onLoad();
            notification_lv.setPullLoadEnable(false);
            resetNullNotification((mSystemNotificationList == null || mSystemNotificationList.size() == 0));
        } else if (curPage.intValue() == notificationPage.intValue()) {
            if (flag == 0) {
                loadHistory();
            }
            notification_lv.setPullLoadEnable(false);

            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mSystemNotificationList.clear();
            }
            List<MNotification> entityList = mPageObject.getContent();
            mSystemNotificationList.addAll(entityList);
            mNotificationSystemAdaper.notifyDataSetChanged();

        } else {
            notification_lv.setPullLoadEnable(true);

            if (action != Constants.LISTVIEW_ACTION_MORE) {
                mSystemNotificationList.clear();
            }
            List<MNotification> entityList = mPageObject.getContent();
            mSystemNotificationList.addAll(entityList);
            mNotificationSystemAdaper.notifyDataSetChanged();
        }

    }
    /**
     * Inflates a new footer on each call and replaces moreView with it, so only the newest footer
     * can later be removed through that field.
     */
    private void loadHistory(){

        moreView = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.view_notification_history, null);
        TrackBackGroundButton bt_foot_see_history = (TrackBackGroundButton)moreView.findViewById(R.id.bt_foot_see_history);
        bt_foot_see_history.getLeftText().setText(R.string.notify_see_history);
        notification_lv.addFooterView(moreView);

        // 查看按钮
        bt_foot_see_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Switches the current tab to history from page 1. Because the load-more action is
                // passed, the list is not cleared and history entries are appended below the
                // latest ones already shown.
                isHistory = 1;// 分页的标示
                notification_lv.removeFooterView(moreView);
                curPage = 1;
                loadNotificationLvData(isHistory, notificationCategory, mUserID, curPage, Constants.PAGE_SIZE,
                    Constants.C_iCommentSourceType_Feed, mCommunityID, Constants.LISTVIEW_ACTION_MORE);

            }
        });

    }
}
