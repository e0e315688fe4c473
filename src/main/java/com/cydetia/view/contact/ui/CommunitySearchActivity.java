/*
 * Searches communities by keyword, shows the results page by page and lets the user join one, then
 * saves the chosen community and moves on to the main screen. A search typed in the box, or a
 * reload from the hint view, resets curPage to 1 and calls loadSearchRecord; pulling to load more
 * raises curPage first. The response callback replaces or extends communityList, which is the same
 * list the adapter draws, turns pull-to-load on or off, and lets resetNullNotification choose
 * between the list and the hint view. A join starts either from the adapter's listener or from a
 * result with request code 1001; the join reply updates the matching entry's status in that shared
 * list, and a finished join ends in onAddSuccess.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen hooks share state through fields: loadLayout builds the list and adapter, findView and
 * setListener wire the views, and processLogic attaches the adapter, so the adapter must exist
 * before processLogic runs.
 */
public class CommunitySearchActivity extends CydetiaBaseActivity {

    private CommunityService service;

    /**
     * The adapter is given this exact list in loadLayout, and the list is only cleared or extended
     * in place afterwards, so calling notifyDataSetChanged is enough for the adapter to show
     * changes.
     */
    private List<MCommunity> communityList;

    // 用户点击的是添加圈子还是切换圈子标志
    private int category;
    /**
     * 加入的社区id
     */
    private String mCommunityID;

    private EditText search_et;
    // 返回
    private TextView button_back;
    // 清除edittext输入的字符
    private ImageView clear_input;

    // 控制软键盘
    private InputMethodManager inputManager;
    private MUListView search_lv;
    private AddCommunityAdapter mAddCommunityAdapter;
    // 无数据提示
    private HintView hint_view;

    /**
     * One-based page index sent to the search call; the box's search and the reload set it to 1
     * and load-more increments it.
     */
    private int curPage = 1;
    private int searchSeq;
    /**
     * Page count from the latest response, compared with curPage to decide whether more pages can
     * be pulled.
     */
    private Integer totalPage;


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_community_search);
        // Defaults to -1 when the extra is absent; in onAddSuccess only the value 1 opens
        // MainActivity directly, and every other value goes through exitToMainActivity.
        category = getIntent().getIntExtra("category", -1);
        communityList = new ArrayList<MCommunity>();
        // 加入的社区id
        this.mCommunityID = DJCacheUtil.readCommunityID();
        service = ServiceFactory.getCommunityService(mContext);
        // The adapter's add callback is forwarded to onAddSuccess, so a direct add from a list row
        // ends the same way as a join finished through onActivityResult.
        mAddCommunityAdapter = new AddCommunityAdapter(
                this, communityList, CommunitySearchActivity.class.getSimpleName(),
                new AddCommunityAdapter.OnAddCommunityListener() {
                    @Override
                    public void onAddSuccess(String communityID, String communityName, String shortChain) {
                        CommunitySearchActivity.this.onAddSuccess(communityID, communityName, shortChain);
                    }
                });
    }

    @Override
    protected void findView() {
        button_back = (TextView) findViewById(R.id.button_back);
        clear_input = (ImageView) findViewById(R.id.clear_input);
        search_et = (EditText) findViewById(R.id.search_et);
        // Kept in a field so the scroll listener and the search callback can hide the keyboard for
        // the search box's window.
        inputManager = (InputMethodManager) search_et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        search_lv = (MUListView) findViewById(R.id.search_lv); // 搜索数据显示
        hint_view = (HintView) findViewById(R.id.hint_view);

        // 输入键盘接收事件
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Besides the search action, an actionId of 0 is accepted, which is the value sent
                // when no specific IME action applies, such as Enter from a hardware keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {

                    String param = search_et.getEditableText().toString();
                    if (StringUtil.isEmpty(param)) {
                        // 请填写搜索条件!
                        DJToastUtil.showMessage(mContext,
                                getResources().getString(R.string.text_search_condition));
                        // Returning true consumes the action even for empty input, so the keyboard
                        // does not carry out its default action after the toast.
                        flag = true;
                    } else {
                        // Starting again from page 1 makes the response callback clear the old
                        // results instead of appending to them.
                        curPage = 1;
                        progressShow(getResources().getString(R.string.processing_loading), false);
                        loadSearchRecord(param);
                        flag = true;
                    }

                }
                // False only for action ids that are neither the search action nor 0, which leaves
                // them to the default handling.
                return flag;
            }
        });
    }

    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
        clear_input.setOnClickListener(this);

        // 加载更多
        search_lv.setXListViewListener(new MUListView.IXListViewListener() {

            @Override
            public void onLoadMore() {
                String param = search_et.getEditableText().toString();
                // The page is raised before the request, so with curPage 1 the next fetch asks for
                // page 2 using whatever text is in the box at that moment.
                curPage++;
                loadSearchRecord(param);
            }
        });

        search_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a drag started by the finger hides the keyboard; fling and idle states
                // leave it as it is.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 隐藏键盘
                    inputManager.hideSoftInputFromWindow(search_et.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        // 设置重新加载监听器
        hint_view.setReloadListener(new ReloadListener() {
            @Override
            public void reloadData() {
                // Behaves like a fresh search from the box, except that an empty text is not
                // rejected here.
                String param = search_et.getEditableText().toString();
                curPage = 1;
                progressShow(getResources().getString(R.string.processing_loading), false);
                loadSearchRecord(param);
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                // Both animation arguments use the same hold animation, for the exit and the
                // screen underneath.
                overridePendingTransition(R.anim.hold_with_duration, R.anim.hold_with_duration);
                break;

            case R.id.clear_input:
                // Only the text is cleared; the current results and hint state stay until the next
                // search.
                search_et.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        search_lv.setAdapter(mAddCommunityAdapter);
    }

    /**
     * 查询搜索记录
     * @param param 搜索条件
     */
    private void loadSearchRecord(String param) {
        // Null unless the company_switch customization is not supported, in which case the
        // configured company_key is sent to narrow the search.
        String company = null;
        if (!Configuration.isCustomizationSupport(mContext,R.string.company_switch)) {
            company = getString(R.string.company_key);
        }
        if (curPage == 1) {
            searchSeq++;
        }
        final int seq = searchSeq;
        // Pages are requested 20 at a time.
        service.getSearchCommunity(curPage, Constants.PAGE_SIZE, param, company,
                new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(errorHandler) {
                    @Override
                    public void onSuccess(MPageObject<MCommunity> result) {
                        if (seq == searchSeq && result != null) {
                            //隐藏键盘
                            inputManager.hideSoftInputFromWindow(search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            totalPage = result.getTotalPage();
                            // For example, totalPage 3 and curPage 3 turns pull-to-load off, while
                            // curPage 2 turns it on; with totalPage 0 and curPage 1 it is also
                            // turned off.
                            if (curPage >= totalPage) {
                                search_lv.setPullLoadEnable(false);
                            } else {
                                search_lv.setPullLoadEnable(true);
                            }
                            // 列表展示
                            if (result.getTotalPage() == 0) {
                                // With no pages at all the old results are dropped, and
                                // resetNullNotification then hides the list and shows the no-data
                                // hint for a non-empty search text.
                                communityList.clear();
                                resetNullNotification(communityList, search_et.getText().toString());
                            } else {
                                List<MCommunity> datas = result.getContent();
                                // An empty page leaves earlier items untouched, so after a
                                // load-more the list stays visible if it already held entries.
                                if (datas == null || datas.size() == 0) {
                                    resetNullNotification(communityList, search_et.getText().toString());
                                } else {
                                    //显示列表
                                    search_lv.setVisibility(View.VISIBLE);
                                    // Only the first page replaces the list; later pages are
                                    // appended in order.
                                    if (1 == curPage) {
                                        // 刷新列表，清除原有的数据
                                        communityList.clear();
                                    }
                                    communityList.addAll(datas);
                                    mAddCommunityAdapter.notifyDataSetChanged();
                                    resetNullNotification(communityList, search_et.getText().toString());
                                }
                            }
                        }
                        // The base handler runs after the list has been updated.
                        super.onSuccess(result);
                    }

                    @Override
                    public void onHandleFinal() {
                        // Hides the progress dialog and stops the load-more footer through
                        // onLoadMore.
                        CommunitySearchActivity.this.onLoadMore();
                    }

                    @Override
                    public void onError(AppException e) {
                        super.onError(e);
                        // A failed load-more steps the page back so the next pull asks for it again.
                        if (seq == searchSeq && curPage > 1) {
                            curPage--;
                        }
                        // State 2 is the one set on failure, as opposed to 1 for an empty result,
                        // and the hint view's reload listener restarts from page 1.
                        hint_view.setState(2);
                    }
                });
    }

    /**
     * 停止加载更多
     */
    private void onLoadMore() {
        // Hides the progress dialog shown by a search or reload and resets the list's load-more
        // footer.
        progressHide();
        search_lv.stopLoadMore();
    }

    /**
     * An empty or null list hides the results; the hint is then hidden for an empty search text,
     * as after clearing the box, or set to state 1 otherwise, and a non-empty list shows the
     * results and hides the hint.
     */
    public <T> void resetNullNotification(List<T> datas, String serchStr) {
        if (null == datas || datas.size() == 0) {
            search_lv.setVisibility(View.GONE);

            if (StringUtil.isEmpty(serchStr)) {
                hint_view.setVisibility(View.GONE);
            } else {
                // 没有数据
                hint_view.setState(1);
            }

        } else {
            search_lv.setVisibility(View.VISIBLE);
            hint_view.setVisibility(View.GONE);
        }

    }

    /**
     * 添加圈子
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case Constants.REQUEST_JOIN_COMMUNITY: {

                // Both the request code and the result code must be 1001, and the community must
                // arrive as a serializable extra.
                if (Constants.RESULT_JOIN_COMMUNITY == resultCode) {
                    // 圈子
                    MCommunity community = (MCommunity) data.getSerializableExtra("community");
                    if (community != null) {
                        // A final copy so the anonymous callback below can read it.
                        final MCommunity mAddCommunity = community;
                        // 先发请求判断是否可以加入：1 开放已满，提示；6 弹出表单；其余情况按加入结果更新状态
                        CommunityService communityService = ServiceFactory
                                .getCommunityService(mContext);
                        // Sends the join for the cached person id and the chosen community's cID;
                        // the reply decides the next step.
                        communityService.joinCommunity(DJCacheUtil.readPersonID(),
                                community.getcID(),
                                new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(
                                        errorHandler) {
                                    @Override
                                    public void onSuccess(MCommunityInfo result) {
                                        if (result != null) {
                                            Logger.D("djsq","info.getFailTag() ============ "+result.getFailTag());
                                            // Comparing with Integer.valueOf(...).equals keeps a
                                            // null fail tag from being unboxed, so a null tag
                                            // falls through to the last branch.
                                            if(Integer.valueOf(1).equals(result.getFailTag())){
                                                // 开放已满，提示
                                                ((CydetiaBaseActivity) mContext).showConfirmPrompt(null, getResources().getString(R.string.text_join_full), null, null,
                                                        getResources().getString(R.string.btn_add_community),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                            }else if(Integer.valueOf(6).equals(result.getFailTag())){
                                                // 弹出表单
                                                Intent mIntent = new Intent(mContext, WebActivity.class);
                                                mIntent.putExtra("category", Constants.WEB_COLLECT);
                                                mIntent.putExtra("canSkip",false);
                                                // 加入社区的url
                                                mIntent.putExtra("web_url",
                                                        Utils.getAddClectFormUrl(mContext, mAddCommunity));
                                                mIntent.putExtra("community", mAddCommunity);
                                                mIntent.putExtra("title", mAddCommunity.getcName());
                                                // The form page is started with the same request
                                                // code 1001, so its result comes back into this
                                                // method and sends the join request again.
                                                startActivityForResult(mIntent, Constants.REQUEST_JOIN_COMMUNITY);
                                            }else{
                                                MCommunity mCommunity = result.getCommunity();
                                                if (mCommunity != null) {
                                                    // 待审核
                                                    if (mCommunity.getStatus() != null
                                                            && 2 == mCommunity.getStatus().intValue()) {
                                                        // 更新状态
                                                        for (int status = 0; status < communityList
                                                                .size(); status++) {
                                                            if (communityList.get(status).getcID()
                                                                    .equals(mAddCommunity.getcID())) {
                                                                communityList.get(status).setStatus(2);
                                                                break;
                                                            }
                                                        }
                                                    } else if (mCommunity.getStatus() != null && mCommunity.getStatus() == 0) {

                                                        for (int index = 0; index < communityList.size(); index++) {
                                                            if (communityList.get(index).getcID()
                                                                    .equals(mAddCommunity.getcID())) {
                                                                communityList.get(index).setStatus(0);
                                                                onAddSuccess(mCommunity.getcID(),
                                                                        mCommunity.getcName(),
                                                                        mCommunity.getShortChain());

                                                                break;
                                                            }
                                                        }

                                                    }

                                                    // Redraws the rows after either status change, and
                                                    // also when the status is neither 0 nor 2.
                                                    mAddCommunityAdapter
                                                            .notifyDataSetChanged();
                                                }
                                            }
                                        }
                                        super.onSuccess(result);
                                    }
                                });
                    }

                }
                break;
            }

            default:
                break;
        }

        // Called for every request code, after the join request has only been sent and not yet
        // answered.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Saves the community id, name and short chain to the cache before navigating, so the next
     * screen can read them.
     */
    public void onAddSuccess(String communityID, String communityName, String shortChain) {

        DJCacheUtil.keepCommunityID(communityID);
        DJCacheUtil.keep("communityName", communityName);
        DJCacheUtil.keep("communityShortChain", shortChain);

        // With category 1, MainActivity is opened and the "from" value it was given is passed on,
        // defaulting to 0.
        if (1 == category) {
            // 进入圈子主页
            Intent mainIntent = new Intent(mContext, MainActivity.class);
            int fromType = getIntent().getIntExtra("from", 0);
            mainIntent.putExtra("from", fromType);
            startActivity(mainIntent);
            // When from is 2, NewActivity is also started, with the incoming intent's share data
            // moved onto it.
            if(fromType == 2){
                Intent newIntent = new Intent(mContext, NewActivity.class);
                SystemShareUtil.transShareBundleEnd(newIntent,getIntent());
                startActivity(newIntent);
            }
            finish();
        } else {

            // For any category other than 1, the application returns to the main activity itself.
            mApplication.exitToMainActivity(this);
        }
    }

    @Override
    public String getPageID() {
        // This page reports no page id.
        return null;
    }

}
