/*
 * Searches contacts online in the current community and lists them page by page. A search starts
 * either from the searchKey intent extra in processLogic or from the keyboard's search or Enter
 * action. Both reset to page 1, clear the list and turn each returned MContactPerson into an
 * MSearchContactView that carries the search term. Pulling up the list loads the next page of the
 * same term and appends it; searchSeq makes sure a late page from an older search is ignored.
 * After each response, resetNullNotification switches between the list and the no-result text, and
 * pull-to-load stays on only while pages remain.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.MSearchContactView;
import com.cydetia.view.feed.adapter.ContactAdapter;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 - 在线搜索
 */
public class ContactOnlineSearchActivity extends CydetiaBaseActivity {

    /**
     * The adapter wraps mCardViewList itself, so changes to the list show only after
     * notifyDataSetChanged.
     */
    private ContactAdapter mContactAdapter;
    private List<MSearchContactView> mCardViewList;

    private TextView button_back;
    private EditText search_et;
    private ImageView clear_input;
    private TextView noresult;
    private InputMethodManager inputManager;

    private MUListView search_lv;
    /**
     * Term of the latest search; load-more requests reuse it and every row is stamped with it.
     */
    private String curTerm = null;
    /**
     * Last page loaded for curTerm, starting at 1; load-more advances it only once the next page
     * arrives for the same search.
     */
    private int curPage = 1;
    /**
     * Counter bumped for each search started from the keyboard; a load-more request remembers the
     * value it saw and drops its result if the counter has since moved. Example: page 2 of "a" is
     * requested while the counter is 1, then a new search for "b" sets it to 2, so the page of "a"
     * is discarded.
     */
    private int searchSeq = 0;

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_contact_onlinesearch);
        // The list is created before the adapter, which holds this same list instance.
        mCardViewList = new ArrayList<>();
        mContactAdapter = new ContactAdapter(mContext, mCardViewList);
        super.setCanLog(false);
    }

    @Override
    protected void findView() {
        button_back = (TextView) findViewById(R.id.button_back);
        clear_input = (ImageView) findViewById(R.id.clear_input);
        search_et = (EditText) findViewById(R.id.search_et);
        inputManager = (InputMethodManager) search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        search_lv = (MUListView) findViewById(R.id.search_lv);
        noresult = (TextView) findViewById(R.id.noresult);
        // Toggles the soft keyboard while the screen is being built.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean processedEvent = false;
                // IME_NULL is the action id reported for an Enter key press, so both the search
                // button and Enter start a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String term = search_et.getEditableText().toString();
                    // An empty term starts nothing, but the event is still reported as handled
                    // below.
                    if (StringUtil.isNotEmpty(term)) {
                        // Paging state is reset before the request: list emptied, page 1, new
                        // term, new sequence number; pull-to-load stays off until the response
                        // tells how many pages exist.
                        mCardViewList.clear();
                        curPage = 1;
                        curTerm = term;
                        searchSeq++;
                        progressShow("搜索中");
                        search_lv.setPullLoadEnable(false);
                        ServiceFactory.getPersonService(mContext).search(DJCacheUtil.readCommunityID(), curTerm, curPage, Constants.PAGE_SIZE, new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
                            @Override
                            public void onSuccess(MPageObject<MContactPerson> mContactPersonMPageObject) {
                                progressHide();
                                // The list is cleared again when the response arrives, so only
                                // this response's rows remain.
                                mCardViewList.clear();
                                if (null != mContactPersonMPageObject) {
                                    if (mContactPersonMPageObject.getContent() != null && mContactPersonMPageObject.getContent().size() > 0) {
                                        for (MContactPerson contactPerson : mContactPersonMPageObject.getContent()) {
                                            MSearchContactView contactView = new MSearchContactView();
                                            contactView.setTerm(curTerm);
                                            contactView.setDep(contactPerson.getDep());
                                            contactView.setJm(contactPerson.getJm());
                                            contactView.setLogo(contactPerson.getLogo());
                                            contactView.setpID(contactPerson.getpID());
                                            contactView.setpName(contactPerson.getpName());
                                            contactView.setPy(contactPerson.getPy());
                                            contactView.setPos(contactPerson.getPos());
                                            mCardViewList.add(contactView);
                                        }
                                    }
                                    // Example: with totalPage 3 and curPage 1, pull-to-load is
                                    // enabled; a null page object leaves it off as set before the
                                    // request.
                                    search_lv.setPullLoadEnable(curPage < mContactPersonMPageObject.getTotalPage());
                                }
                                mContactAdapter.notifyDataSetChanged();
                                resetNullNotification(mCardViewList, curTerm);
                                super.onSuccess(mContactPersonMPageObject);
                            }
                        });
                        // The keyboard is hidden right after the request is sent, not after the
                        // response.
                        inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    processedEvent = true;
                }
                return processedEvent;
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the box holds text; setText("") from the
                // clear button hides it through this watcher.
                if (StringUtil.isEmpty(editable.toString())) {
                    clear_input.setVisibility(View.GONE);
                } else {
                    clear_input.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
        clear_input.setOnClickListener(this);
        search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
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
                final int seq = searchSeq;
                // The next page is computed from curPage, but curPage is set only in the callback,
                // so a request that never succeeds leaves it unchanged and the next pull asks for
                // the same page.
                final int page = curPage + 1;
                ServiceFactory.getPersonService(mContext).search(DJCacheUtil.readCommunityID(), curTerm, page, Constants.PAGE_SIZE, new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
                    @Override
                    public void onSuccess(MPageObject<MContactPerson> mContactPersonMPageObject) {
                        // The result belongs to an earlier search: it goes to the base handler but
                        // is not added to the list.
                        if (seq != searchSeq) {
                            super.onSuccess(mContactPersonMPageObject);
                            return;
                        }
                        curPage = page;
                        if (null != mContactPersonMPageObject) {
                            if (mContactPersonMPageObject.getContent() != null && mContactPersonMPageObject.getContent().size() > 0) {
                                // 将联系人搜索结果拼装成搜索联系人对象展示
                                for (MContactPerson contactPerson : mContactPersonMPageObject.getContent()) {
                                    MSearchContactView contactView = new MSearchContactView();
                                    contactView.setTerm(curTerm);
                                    contactView.setDep(contactPerson.getDep());
                                    contactView.setJm(contactPerson.getJm());
                                    contactView.setLogo(contactPerson.getLogo());
                                    contactView.setpID(contactPerson.getpID());
                                    contactView.setpName(contactPerson.getpName());
                                    contactView.setPy(contactPerson.getPy());
                                    contactView.setPos(contactPerson.getPos());
                                    mCardViewList.add(contactView);
                                }
                                // Rows are appended after those already shown; an empty page adds
                                // nothing.
                                mContactAdapter.notifyDataSetChanged();
                            }
                            // Example: after page 3 of 3 arrives, curPage equals totalPage and
                            // pull-to-load turns off.
                            search_lv.setPullLoadEnable(curPage < mContactPersonMPageObject.getTotalPage());
                        }
                        resetNullNotification(mCardViewList, curTerm);
                        super.onSuccess(mContactPersonMPageObject);
                    }
                });
            }
        });
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;
            case R.id.clear_input:
                // Only empties the box; the results already shown stay in place.
                search_et.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        search_lv.setAdapter(mContactAdapter);
        // Pull-to-load starts off and is turned on only by a response that reports more pages.
        search_lv.setPullLoadEnable(false);
        Intent intent = getIntent();
        String searchKey = intent.getStringExtra("searchKey");
        if (StringUtil.isNotEmpty(searchKey)) {
            curTerm = searchKey;
            curPage = 1;
            // Setting the text also fires the watcher, so the clear button shows for the preset
            // term. This path does not change searchSeq, so load-more after it runs with the
            // starting value 0.
            search_et.setText(curTerm);
            progressShow("搜索中");
            ServiceFactory.getPersonService(mContext).search(DJCacheUtil.readCommunityID(), searchKey, curPage, Constants.PAGE_SIZE, new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
                @Override
                public void onSuccess(MPageObject<MContactPerson> mContactPersonMPageObject) {
                    progressHide();
                    mCardViewList.clear();
                    if (null != mContactPersonMPageObject) {
                        if (mContactPersonMPageObject.getContent() != null && mContactPersonMPageObject.getContent().size() > 0) {
                            // 将联系人搜索结果拼装成搜索联系人对象展示
                            for (MContactPerson contactPerson : mContactPersonMPageObject.getContent()) {
                                MSearchContactView contactView = new MSearchContactView();
                                contactView.setTerm(curTerm);
                                contactView.setDep(contactPerson.getDep());
                                contactView.setJm(contactPerson.getJm());
                                contactView.setLogo(contactPerson.getLogo());
                                contactView.setpID(contactPerson.getpID());
                                contactView.setpName(contactPerson.getpName());
                                contactView.setPy(contactPerson.getPy());
                                contactView.setPos(contactPerson.getPos());
                                mCardViewList.add(contactView);
                            }
                        }
                        search_lv.setPullLoadEnable(curPage < mContactPersonMPageObject.getTotalPage());
                    }
                    mContactAdapter.notifyDataSetChanged();
                    resetNullNotification(mCardViewList, curTerm);
                    super.onSuccess(mContactPersonMPageObject);
                }
            });
        }
    }

    /**
     * 处理搜索不到结果的提示
     */
    public <T> void resetNullNotification(List<T> dataList, String term) {
        // With an empty list the list view is hidden, and the no-result text appears only if a
        // term was searched; with rows, the list shows and the text hides. Example: curTerm is
        // null on first open, so both views are hidden.
        if (null == dataList || dataList.size() == 0) {
            search_lv.setVisibility(View.GONE);
            if (StringUtil.isEmpty(term)) {
                noresult.setVisibility(View.GONE);
            } else {
                noresult.setVisibility(View.VISIBLE);
            }
        } else {
            search_lv.setVisibility(View.VISIBLE);
            noresult.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
