/*
 * Shows the people in a feed's visibility range and, when that range may be edited, lets the user
 * change it. The feed, an edit flag and the starting list arrive as intent extras. People from the
 * add picker and from a pull-down refresh are turned into id/name pairs and written into the one
 * list handed to the adapter, which is then told to redraw. A refresh also stores the new range on
 * the feed, saves the feed through the feed service, and sends a "feedrange" broadcast that other
 * screens can listen for.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.contact.adapter.PersonListAdapter;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择列表
 */
public class PersonListActivity extends BaseTopActivity {

    /**
     * Sent as the "type" extra when opening AtOptionActivity. It is not final, so any code could
     * reassign it.
     */
    public static String REQUEST_TYPE = "personList";
    /**
     * Request code passed to startActivityForResult in addPerson and matched in onActivityResult.
     */
    public static final int REQUEST_ADDPERSON = 9;
    public static final int RESULT_ADDPERSON_OK = 9;

    private MFeed mfeed;
    private boolean    canEditRange;
    private String mAccessToken;
    private String mCommunityID;
    
    /**
     * Filled in place with clear/add and never replaced after loadLayout, so the adapter built in
     * processLogic keeps the list object the title count is read from.
     */
    private List<KeyValue<String, String>> mPersonList;
    private PersonListAdapter personListAdapter;
    private FeedRangeService feedRangeService;

    private LinearLayout bottom_bar;
    private TrackBackGroundButton button_add;
    private MListView person_lv;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_person_list);
        mAccessToken = DJCacheUtil.readToken();
        mCommunityID = DJCacheUtil.readCommunityID();
        mfeed = (MFeed)getIntent().getSerializableExtra("mfeed");
        canEditRange = getIntent().getBooleanExtra("canEditRange", false);
        // Unchecked cast of the extra. The empty-list fallback lets findView and the adapter call
        // size() without a null check when no list was passed.
        mPersonList = (List<KeyValue<String, String>>)getIntent().getSerializableExtra("personList");
        if (mPersonList == null) {
        	mPersonList = new ArrayList<KeyValue<String, String>>();
        }
        
        feedRangeService = ServiceFactory.getFeedRangeService(mContext);
    }

    @Override
    protected void findView() {
    	// Relies on loadLayout having set mPersonList. With three people the title becomes the
    	// label followed by " (3)".
    	topbarView.setTitle(getResources().getString(R.string.person_list_person) + " (" + mPersonList.size() + ")");
        topbarView.setLeftImage(R.drawable.button_back);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);
        button_add = (TrackBackGroundButton) findViewById(R.id.button_add);
        person_lv = (MListView) findViewById(R.id.person_lv);
        person_lv.setPullLoadEnable(false);
        
        // A null feed counts as not editable. Otherwise either the range's own flag or the
        // caller's canEditRange extra makes it editable. This test must match the one in
        // setListener.
        if (mfeed != null && (mfeed.getRange().getCanEdit() || canEditRange)) {
            bottom_bar.setVisibility(View.VISIBLE);
        } else {
            bottom_bar.setVisibility(View.GONE);
            // Only the read-only case turns pull-to-refresh off here, so a read-only screen cannot
            // start refreshRange.
            person_lv.setPullRefreshEnable(false);
        }
    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        // The click and refresh listeners are attached only in the editable case, so addPerson and
        // refreshRange always see a non-null mfeed.
        if (mfeed != null && (mfeed.getRange().getCanEdit() || canEditRange)) {
            button_add.setOnClickListener(this);
            person_lv.setXListViewListener(new MListView.IXListViewListener() {

                @Override
                public void onRefresh() {
                    MLogger.onEvent(mContext, "PullDown", "AllFeedList");
                    refreshRange();
                }

                @Override
                public void onLoadMore() {

                }
            });
        }
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();
        // Themes the add button with the "titleColor" theme colour, falling back to topbar_blue.
        // This needs button_add, so findView must run first.
        customViews.add(new CustomView(button_add, 0
        		, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            case R.id.button_add:

                // The flag key joins the current person id and "IsShowRangeTip". The flag is
                // written before the prompt appears, so the tip shows only on this person's first
                // tap, even if they never confirm it.
                if (CacheAppData.read(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "IsShowRangeTip")) == null) {
                	CacheAppData.keep(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "IsShowRangeTip"), "true");
                    showConfirmPrompt(getResources().getString(R.string.prompt_person_list), getResources().getString(R.string.person_list_okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            addPerson();
                        }
                    }, "", null);
                } else {
                    addPerson();
                }
                break;
        }
    }

    /**
     * Passes the current list and the feed so the picker can start from the present range. The
     * reply comes back in onActivityResult under REQUEST_ADDPERSON.
     */
    private void addPerson() {
        Intent mIntent = new Intent(mContext, AtOptionActivity.class );
        mIntent.putExtra("title", getResources().getString(R.string.btn_add_person));
        mIntent.putExtra("type", REQUEST_TYPE);
        mIntent.putExtra("feedID", mfeed.getFeedID());
        mIntent.putExtra("mfeed", mfeed);
        mIntent.putExtra("personList", (Serializable) mPersonList);
        startActivityForResult(mIntent, REQUEST_ADDPERSON);
    }

    @Override
    protected void processLogic() {
        person_lv.setPullLoadEnable(false);
        person_lv.setRefreshTimeVisiable(false);
        personListAdapter = new PersonListAdapter(mContext, mAccessToken, mCommunityID, mPersonList);
        person_lv.setAdapter(personListAdapter);
    }

    /**
     * Fetches the feed's range again, using the community id read fresh from the cache. A null
     * result or an empty person list leaves the screen and the feed unchanged. The refresh
     * indicator is stopped on both success and error.
     */
    private void refreshRange() {
        feedRangeService.getFeedRange(mfeed.getFeedID(), DJCacheUtil.readCommunityID(),
        		new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler) {
            @Override
            public void onSuccess(MFeedRange result) {
                if (result != null) {
                    List<MActionPerson> rangePerson = result.getPersons();
                    // A range that comes back with no people does not clear the list, so the old
                    // entries stay on screen.
                    if (rangePerson != null && rangePerson.size() != 0) {
                        mPersonList.clear();
                        for (MActionPerson person : rangePerson) {
                            KeyValue<String, String> kv = new KeyValue<String, String>();
                            kv.key = person.getPersonID();
                            kv.value = person.getPersonName();
                            mPersonList.add(kv);
                        }
                        topbarView.setTitle(getResources().getString(R.string.person_list_person) + " (" + mPersonList.size() + ")");
                        personListAdapter.notifyDataSetChanged();

                        // Keeps the feed object used by later addPerson calls, and the saved copy,
                        // in step with what is shown.
                        mfeed.setRange(result);
                        ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mfeed);

                        Intent mIntent = new Intent();
                        mIntent.setAction("feedrange");
                        mIntent.putExtra("feedID", mfeed.getFeedID());
                        mIntent.putExtra("range", result);
                        // Other screens receive the new range for this feed id through the
                        // "feedrange" action.
                        mContext.sendBroadcast(mIntent);
                    }
                }
                person_lv.stopRefresh();

                super.onSuccess(result);
            }

            @Override
            public void onError(AppException e) {
                person_lv.stopRefresh();
                super.onError(e);
            }
        });
    }

    @Override
    public String getPageID() {
        return "ChoosePersonList";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADDPERSON:
                // The result code is not checked. Only a non-null "result" range with at least one
                // person replaces the list. Unlike refreshRange, this path does not save the feed
                // or broadcast.
                MFeedRange result = null;
                if (data != null) {
                    result = (MFeedRange)data.getSerializableExtra("result");
                }
                if (result != null) {
                    List<MActionPerson> personList = result.getPersons();
                    if (personList != null && personList.size() != 0) {
                        mPersonList.clear();
                        for (MActionPerson person : personList) {
                            KeyValue<String, String> kv = new KeyValue<String, String>();
                            kv.key = person.getPersonID();
                            kv.value = person.getPersonName();
                            mPersonList.add(kv);
                        }
                        topbarView.setTitle(getResources().getString(R.string.person_list_person) + " (" + mPersonList.size() + ")");
                        personListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
    
}
