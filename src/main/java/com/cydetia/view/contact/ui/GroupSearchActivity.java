/*
 * Searches groups within the cached community, or pages through an unfiltered listing when no term
 * is given, and opens a tapped group in GroupActivity. processLogic picks the first mode from the
 * optional searchKey extra, the editor action starts a fresh search, and the list's load-more
 * callback asks for the next page; all three go through loadLvGroupData. The callbacks of
 * loadLvGroupData fill mGroupList. curPage, totalPage, mCategory, mCurTerm and searchSeq are
 * shared by these paths, so every new search resets curPage to 1 before loading. A receiver
 * registered in processLogic and removed in onDestroy merges broadcast group updates into the same
 * list.
 */
package com.cydetia.view.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.view.contact.adapter.GroupSearchAdapter;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索群组
 * 
 */
public class GroupSearchActivity extends BaseTopActivity implements AdapterView.OnItemClickListener {

    private TextView      button_back;
    private ImageView     clear_input;

    private EditText      search_et;
    private MUListView    search_lv;

    private GroupService  groupService;

    private GroupSearchAdapter mGroupSearchAdapter;

    /**
     * This single list backs the adapter: INIT results replace its contents, MORE results append
     * to it, and broadcasts insert or update entries.
     */
    private List<MGroup>  mGroupList;
    private InputMethodManager inputManager;
    private String        mCurTerm, mAccessToken;
    /**
     * curPage is the page last requested. onLoadMore increments it before sending, and a failed
     * MORE request steps it back. totalPage comes from each response and decides whether load-more
     * stays enabled.
     */
    private Integer       curPage, totalPage;
    private Long          totalNumber;
    private String        mCommunityID;
    /**
     * mCategory tells onLoadMore whether to continue the unfiltered listing or the term search
     * held in mCurTerm.
     */
    private int           mCategory;
    /**
     * searchSeq counts INIT requests. Each callback compares the value it captured with this field
     * and ignores responses from a search that a newer one has replaced.
     */
    private int           searchSeq;

    private MessageReceiver messageReceiver;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_group_search);

        groupService = ServiceFactory.getGroupService(mContext);
        // Paging starts at 1, so the first request made in processLogic asks for page 1.
        curPage = 1;

        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();

        mGroupList = new ArrayList<MGroup>();

        mGroupSearchAdapter = new GroupSearchAdapter(mContext, mCommunityID, mGroupList, errorHandler);

    }

    @Override
    protected void findView() {
        topbarView.setVisibility(View.GONE);

        blankView.setBlankIcon(R.string.icon_feed_empty);

        button_back = (TextView) findViewById(R.id.button_back);
        clear_input = (ImageView) findViewById(R.id.clear_input);

        search_et = (EditText) findViewById(R.id.search_et);
        inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        search_lv = (MUListView) findViewById(R.id.search_lv);
    }

    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
        clear_input.setOnClickListener(this);
        search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list, so the results
                // are not covered while scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        search_lv.setXListViewListener(new MUListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Continues whichever mode the last search chose. ++curPage advances the stored
                // page before the request, e.g. from 1 to 2, and onError undoes this if the
                // request fails.
                switch (mCategory) {
                    case Constants.GROUP_SEARCH_ALL:
                        loadLvGroupData(Constants.GROUP_SEARCH_ALL, mAccessToken, ++curPage, Constants.PAGE_SIZE, "", mCommunityID, Constants.LISTVIEW_ACTION_MORE);
                        break;
                    case Constants.GROUP_SEARCH_TERM:
                        loadLvGroupData(Constants.GROUP_SEARCH_TERM, mAccessToken, ++curPage, Constants.PAGE_SIZE, mCurTerm, mCommunityID, Constants.LISTVIEW_ACTION_MORE);
                        break;
                }
            }
        });
        search_lv.setOnItemClickListener(this);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is reported for the Enter key as well as for the soft keyboard's search
                // action. Both branches clear the list and turn off load-more before reloading
                // from page 1, so rows from the previous query are removed before the new first
                // page arrives.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String term = search_et.getEditableText().toString();
                    // A blank term switches back to the unfiltered listing with an empty term,
                    // rather than searching for nothing.
                    if (StringUtil.isEmpty(term)) {
                        mGroupList.clear();
                        mGroupSearchAdapter.notifyDataSetChanged();
                        search_lv.setPullLoadEnable(false);
                        mCurTerm = null;
                        mCategory = Constants.GROUP_SEARCH_ALL;
                        inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        curPage = 1;
                        loadLvGroupData(Constants.GROUP_SEARCH_ALL, mAccessToken, curPage, Constants.PAGE_SIZE, "", mCommunityID, Constants.LISTVIEW_ACTION_INIT);
                    } else {
                        mGroupList.clear();
                        mGroupSearchAdapter.notifyDataSetChanged();
                        mCurTerm = term;
                        search_lv.setPullLoadEnable(false);
                        mCategory = Constants.GROUP_SEARCH_TERM;
                        inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        curPage = 1;
                        loadLvGroupData(Constants.GROUP_SEARCH_TERM, mAccessToken, curPage, Constants.PAGE_SIZE, term, mCommunityID, Constants.LISTVIEW_ACTION_INIT);
                    }
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                } else {
                    return false;
                }
            }
        });
        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. Tapping it sets empty text,
                // which hides the button again but does not start a new load.
                if (StringUtil.isEmpty(s.toString())) {
                    clear_input.setVisibility(View.GONE);
                } else {
                    clear_input.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Registers the back button with the theme so its text color is taken from the themed
        // "titleColor" entry, with R.color.topbar_blue given as the resource argument.
        CustomView cv = new CustomView(button_back, Constants.CUSTOMVIEW_TYPE_TEXTVIEWCOLOR, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        customViews.add(cv);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.clear_input:
                search_et.setText("");
                break;
        }
    }

    @Override
    protected void processLogic() {
        // Load-more stays off until a first response shows that there is more than one page.
        search_lv.setPullLoadEnable(false);
        search_lv.setAdapter(mGroupSearchAdapter);

        // An optional searchKey extra fills the search box and starts a term search straight away.
        // Without it the screen opens on the unfiltered listing with an empty term.
        String searchKey = getIntent().getStringExtra("searchKey");
        if (StringUtil.isNotEmpty(searchKey)) {
            search_et.setText(searchKey);
            mCurTerm = searchKey;
            mCategory = Constants.GROUP_SEARCH_TERM;
            inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            curPage = 1;
            loadLvGroupData(Constants.GROUP_SEARCH_TERM, mAccessToken, curPage, Constants.PAGE_SIZE, mCurTerm, mCommunityID, Constants.LISTVIEW_ACTION_INIT);
        } else {
            mCategory = Constants.GROUP_SEARCH_ALL;
            mCurTerm = "";
            loadLvGroupData(Constants.GROUP_SEARCH_ALL, mAccessToken, curPage, Constants.PAGE_SIZE, "", mCommunityID, Constants.LISTVIEW_ACTION_INIT);
        }

        // The receiver is registered on mContext after the first load is sent and is unregistered
        // in onDestroy.
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("group");
        mContext.registerReceiver(messageReceiver, filter);
    }

    /**
     * Builds the callback for one request and sends it; term is used only by the search branch. An
     * INIT call increments searchSeq while a MORE call reuses it, so a MORE page still counts as
     * part of the search that started it. Example: searching "a" sets searchSeq to 1. Submitting
     * "ab" before that reply arrives sets it to 2, and the late reply for "a", which captured 1,
     * returns without touching the list.
     */
    private void loadLvGroupData(int category, String accessToken, int page, int count, String term, String communityID, final int action) {

        // The empty-state view is hidden while loading; the callbacks show it again if the list
        // ends up empty.
        blankView.setVisibility(View.GONE);
        if (action == Constants.LISTVIEW_ACTION_INIT) {
            searchSeq++;
        }
        final int seq = searchSeq;
        DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler;
        switch (category) {
            case Constants.GROUP_SEARCH_ALL:
                // The progress dialog is shown only for a first page; later pages rely on the
                // list's load-more state, which onLoad ends through stopLoadMore.
                if (page == 1) {
                    progressShow(getResources().getString(R.string.processing_loading), false);
                }
                handler = new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MGroup> obj) {
                        super.onSuccess(obj);
                        if (seq != searchSeq) {
                            return;
                        }
                        progressHide();
                        if (obj != null) {
                            MPageObject<MGroup> mPageObject = obj;
                            totalNumber = mPageObject.getTotalNumber();
                            totalPage = mPageObject.getTotalPage();
                            switch (action) {
                                case Constants.LISTVIEW_ACTION_INIT:
                                    // curPage > totalPage means the server reported fewer pages
                                    // than the one requested, e.g. totalPage 0 for no results. In
                                    // that case the empty state is shown and the list is left as
                                    // it was.
                                    if (curPage > totalPage) {
                                        onLoad();
                                        search_lv.setPullLoadEnable(false);
                                        resetNullNotification(null);
                                        return;
                                    } else if (curPage.intValue() == totalPage.intValue()) {
                                        search_lv.setPullLoadEnable(false);
                                    } else {
                                        search_lv.setPullLoadEnable(true);
                                    }
                                    // INIT replaces the list so that no rows from an earlier query
                                    // remain.
                                    mGroupList.clear();
                                    mGroupList.addAll(mPageObject.getContent());
                                    mGroupSearchAdapter.notifyDataSetChanged();
                                    break;
                                case Constants.LISTVIEW_ACTION_MORE:
                                    // A MORE request past the last page leaves curPage at its
                                    // incremented value and only tells the user there is nothing
                                    // more.
                                    if (curPage > totalPage) {
                                        onLoad();
                                        showShortToast(getResources().getString(R.string.text_no_more_data));
                                        search_lv.setPullLoadEnable(false);
                                        return;
                                    } else if (curPage.intValue() == totalPage.intValue()) { 
                                        search_lv.setPullLoadEnable(false);
                                    } else {
                                        search_lv.setPullLoadEnable(true);
                                    }
                                    // MORE appends the new page, in server order, after the rows
                                    // already shown.
                                    mGroupList.addAll(mPageObject.getContent());
                                    mGroupSearchAdapter.notifyDataSetChanged();
                                    break;
                            }
                            onLoad();
                        }
                        // This also runs when obj is null, so an empty list still shows the
                        // no-group message; this mode passes no term.
                        resetNullNotification(mGroupList, null);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        onLoad();
                        progressHide();
                        // Only a MORE request moved curPage forward, so only a MORE failure steps
                        // it back, e.g. from 3 to 2 so that the next pull asks for page 3 again.
                        // The seq check keeps a failure from a replaced search from changing the
                        // new search's page.
                        if (action == Constants.LISTVIEW_ACTION_MORE && seq == searchSeq) {
                            curPage--;
                        }
                        showErrorToast(getResources().getString(R.string.tips_get_failed));
                    }
                };
                // The unfiltered mode pages through getUserGroups for the community and sends no
                // term.
                groupService.getUserGroups(page, count, communityID, handler);
                break;
            case Constants.GROUP_SEARCH_TERM:
                if (page == 1) {
                    progressShow(getResources().getString(R.string.processing_searching), false);
                }
                // Copied into a final local so the anonymous callback can put the term into the
                // empty-state message.
                final String term1 = term;
                handler = new DataCallbackHandler<Void, Void, MPageObject<MGroup>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MGroup> obj) {
                        super.onSuccess(obj);
                        if (seq != searchSeq) {
                            return;
                        }
                        if (obj != null) {
                            MPageObject<MGroup> mPageObject = obj;
                            totalNumber = mPageObject.getTotalNumber();
                            totalPage = mPageObject.getTotalPage();
                            switch (action) {
                                case Constants.LISTVIEW_ACTION_INIT:
                                    // The page rules match the unfiltered branch. Here
                                    // progressHide is called before each early return and again
                                    // after the switch, and the empty-state message names the term
                                    // that was searched.
                                    if (curPage > totalPage) {
                                        onLoad();
                                        search_lv.setPullLoadEnable(false);
                                        progressHide();
                                        resetNullNotification(mGroupList, term1);
                                        return;
                                    } else if (curPage.intValue() == totalPage.intValue()) {
                                        search_lv.setPullLoadEnable(false);
                                    } else {
                                        search_lv.setPullLoadEnable(true);
                                    }
                                    mGroupList.clear();
                                    mGroupList.addAll(mPageObject.getContent());
                                    mGroupSearchAdapter.notifyDataSetChanged();
                                    break;
                                case Constants.LISTVIEW_ACTION_MORE:
                                    if (curPage > totalPage) {
                                        onLoad();
                                        showShortToast(getResources().getString(R.string.text_no_more_data));
                                        search_lv.setPullLoadEnable(false);
                                        progressHide();
                                        return;
                                    } else if (curPage.intValue() == totalPage.intValue()) {
                                        search_lv.setPullLoadEnable(false);
                                    } else {
                                        search_lv.setPullLoadEnable(true);
                                    }
                                    mGroupList.addAll(mPageObject.getContent());
                                    mGroupSearchAdapter.notifyDataSetChanged();
                                    break;
                            }
                            onLoad();
                        }
                        progressHide();
                        resetNullNotification(mGroupList, term1);
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        onLoad();
                        progressHide();
                        if (action == Constants.LISTVIEW_ACTION_MORE && seq == searchSeq) {
                            curPage--;
                        }
                        showErrorToast(getResources().getString(R.string.tips_get_failed));
                    }
                };
                // searchGroup receives the term together with the page, page size and community
                // ID.
                groupService.searchGroup(page, count, term, communityID, handler);
                break;
        }

    }

    /**
     * Shows the blank view when the list is null or empty. With a term, the text is the
     * group_search_no_front string, then the term, then the group_search_no_offset string; with a
     * null or empty term it uses the no_group text. A non-empty list hides the blank view.
     */
    public <T> void resetNullNotification(List<T> dataList, String term) {
        if (dataList == null || dataList.size() == 0) {
            blankView.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(term)) {
                blankView.setBlankText(getResources().getString(R.string.group_search_no_front) + term + getResources().getString(R.string.group_search_no_offset));
            } else {
                blankView.setBlankText(R.string.no_group);
            }
        } else {
            blankView.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the callbacks to end the list's load-more state.
     */
    private void onLoad() {
        search_lv.stopLoadMore();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent view, cast to MGroup, and passed to GroupActivity
        // under the key "group".
        MGroup group = (MGroup) parent.getItemAtPosition(position);
        Intent intent = new Intent(mContext, GroupActivity.class);
        intent.putExtra("group", group);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The null check and reset mean unregisterReceiver runs only when processLogic registered
        // a receiver, and at most once.
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Handles broadcasts with the action "group" that carry a serializable MGroup and a "type"
     * string; a broadcast missing either value is ignored.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("group".equals(intent.getAction())) {
                MGroup group = (MGroup) intent.getSerializableExtra("group");
                String type = intent.getStringExtra("type");
                if (type != null && group != null) {
                    // For a join, FeedUtil.refreshGroup is tried first, and the group is inserted
                    // at the top of the list only when it returns false; the adapter is notified
                    // in both cases. Any other type only updates an existing entry and notifies
                    // only when refreshGroup returns true.
                    if ("group_join".equals(type)) {
                        if (!FeedUtil.refreshGroup(group, mGroupList)) {
                            mGroupList.add(0, group);
                        }
                        mGroupSearchAdapter.notifyDataSetChanged();
                    } else {
                        if (FeedUtil.refreshGroup(group, mGroupList)) {
                            mGroupSearchAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    @Override
    public String getPageID() {
        return "AllGroupList";
    }

}
