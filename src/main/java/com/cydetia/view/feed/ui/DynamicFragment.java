/*
 * Hosts two child lists in one container, a plaza (hot) list and a full feed list, and switches
 * between them from two top buttons. The isPlaza flag decides which child is shown, styled,
 * refreshed and named in the MLogger page begin/end calls. chgPlazaOrFeedDisplay applies that flag
 * by hiding one child and showing, or first creating, the other. Each button tap stores "feed" or
 * "plaza" in DJCacheUtil under a key built per user and community. When the community config's
 * plaza value is 1, setTitle shows the button pair instead of the title text.
 */
package com.cydetia.view.feed.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.yqbang.R;

/**
 * 动态页面，包含热点和全部动态页面
 */
public class DynamicFragment extends BaseFragment {
    // 相关控件
    private TextView topTitleTV;

    /**
     * top bar
     */
    private LinearLayout plazaOn;

    private RelativeLayout top_bar;

    private RelativeLayout topbar_left;

    private PlazaFragment plazaFragment;

    private FeedFragment feedFragment;

    private Button hotfeed_button, allfeed_button;

    /**
     * Starts false, so the first display shows the full feed list. Only the two button taps change
     * it.
     */
    private boolean isPlaza = false;

    private String mUserID;

    private String mCommunityID;

    /**
     * Built in initData from the cached person and community IDs. For example, user "u1" in
     * community "c9" gives "u1_c9_IsFeedOrPlaza".
     */
    private String IsFeedOrPlazaKey;


    @Override
    protected int getContentView() {
        setCanLog(false);
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mUserID = DJCacheUtil.readPersonID();
        mCommunityID = DJCacheUtil.readCommunityID();
        IsFeedOrPlazaKey = String.format("%s_%s_IsFeedOrPlaza", mUserID, mCommunityID);
    }

    @Override
    protected void findView() {
        // Hides the base fragment's shared top bar, because this layout supplies its own top_bar.
        setTopbarVisibility(View.GONE);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        topTitleTV = (TextView) findViewById(R.id.topTitleTV);
        plazaOn = (LinearLayout) findViewById(R.id.plazaOn);
        topbar_left = (RelativeLayout) findViewById(R.id.topbar_left);
        allfeed_button = (Button) findViewById(R.id.allfeed);
        hotfeed_button = (Button) findViewById(R.id.hotfeed);
    }

    @Override
    protected void addCutomeViews() {
        super.addCutomeViews();

    }

    @Override
    protected void setListener() {

        // Only the two tab buttons are wired here. topbar_left gets its listener in processLogic,
        // and only when the fragment was opened from "portal".
        allfeed_button.setOnClickListener(this);
        hotfeed_button.setOnClickListener(this);

    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.topbar_left:
                mActivity.finish();
                break;
            case R.id.allfeed:
                // The choice is stored on every tap, even when that tab is already selected. The
                // page switch and the logging run only on a real change, so repeated taps do not
                // end and begin the same page.
                DJCacheUtil.keep(IsFeedOrPlazaKey, "feed");
                if (isPlaza) {
                    MLogger.onPageEnd(mContext, "Plaza");
                    MLogger.onPageBegin(mContext, "AllFeedList");
                    isPlaza = false;
                    chgPlazaOrFeedDisplay();
                }
                break;
            case R.id.hotfeed:
                DJCacheUtil.keep(IsFeedOrPlazaKey, "plaza");
                if (!isPlaza) {
                    MLogger.onPageEnd(mContext, "AllFeedList");
                    MLogger.onPageBegin(mContext, "Plaza");
                    isPlaza = true;
                    chgPlazaOrFeedDisplay();
                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void processLogic() {
        // Expects the fragment arguments to be set. The back area becomes visible and clickable
        // only when "from" is "portal".
        String from = getArguments().getString("from");
        if ("portal".equals(from)) {
            topbar_left.setVisibility(View.VISIBLE);
            topbar_left.setOnClickListener(this);
        }

        setTitle(mContext.getResources().getString(R.string.menu_dynamic));
        chgPlazaOrFeedDisplay();
    }

    @Override
    public void onForceRefresh() {
        // Refreshes only the child that is currently selected. This relies on
        // chgPlazaOrFeedDisplay having created that child, which processLogic does first.
        if (isPlaza) {
            plazaFragment.onForceRefresh();
        } else {
            feedFragment.onForceRefresh();
        }
        super.onForceRefresh();
    }


    @Override
    protected void refreshTheme() {
        super.refreshTheme();

        top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
                R.color.topbar_blue));
    }

    @Override
    public void setTitle(String title) {
        // An empty title leaves both title views exactly as they were.
        if(!StringUtil.isEmpty(title)){
            // Stays null when the config or its inner config is missing, which leads to the
            // plain-title branch.
            Integer plazaOpen = null;
            MCommunityComplate config = ConfigManager.readConfig(mContext);
            if( null != config && null != config.getConfig()){
                plazaOpen =  config.getConfig().getPlaza();
            }
            // The null check runs first so that comparing with 1 never unboxes a null Integer.
            if( null!=plazaOpen && 1 == plazaOpen){
                plazaOn.setVisibility(View.VISIBLE);
                topTitleTV.setVisibility(View.GONE);
            }else{
                topTitleTV.setVisibility(View.VISIBLE);
                plazaOn.setVisibility(View.GONE);
                topTitleTV.setText(title);
            }
        }
    }

    /**
     * 热点和全部
     */
    public void chgPlazaOrFeedDisplay() {
        // Existing children are looked up by their "plaza" and "feed" tags before any are created.
        // When the child manager has restored them, the same instances are reused instead of
        // adding duplicates to contentFL.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (plazaFragment == null) {
            plazaFragment = (PlazaFragment) fm.findFragmentByTag("plaza");
        }
        if (feedFragment == null) {
            feedFragment = (FeedFragment) fm.findFragmentByTag("feed");
        }
        if (isPlaza) {
            chgTopButtonStyle(hotfeed_button, allfeed_button);

            if (feedFragment != null) {
                ft.hide(feedFragment);
            }
            if (plazaFragment == null) {
                plazaFragment = new PlazaFragment();
                ft.add(R.id.contentFL,plazaFragment,"plaza");
            }
            ft.show(plazaFragment);

        } else {
            chgTopButtonStyle(allfeed_button, hotfeed_button);
            if (plazaFragment != null) {
                ft.hide(plazaFragment);
            }

            if (feedFragment == null) {
                feedFragment = new FeedFragment();
                ft.add(R.id.contentFL, feedFragment,"feed");
            }
            ft.show(feedFragment);
        }
        // Allows the switch to commit even after the state has been saved; the change may then be
        // lost if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * button0 gets the selected state and the title background colour as its text colour. button1
     * gets the unselected state and white text.
     */
    public void chgTopButtonStyle(Button button0, Button button1) {
        button0.setSelected(true);
        button0.setTextColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
                R.color.topbar_blue));
        button1.setSelected(false);
        button1.setTextColor(ThemeEngine.getInstance().getColor("TEXTWHITECOLOR",
                io.rong.imkit.R.color.color_white));
    }

    @Override
    public String getPageID() {
        return null;
    }

    @Override
    public void onStartFragment() {
        // Re-applies the visible child and the title each time the fragment starts. It then begins
        // logging for the current page, which pairs with the end call in onStop.
        chgPlazaOrFeedDisplay();
        setTitle(mContext.getResources().getString(R.string.menu_dynamic));
        if (isPlaza) {
            MLogger.onPageBegin(mContext, "Plaza");
        } else {
            MLogger.onPageBegin(mContext, "AllFeedList");
        }
        super.onStartFragment();
    }

    @Override
    public void onStop() {
        if (isPlaza) {
            MLogger.onPageEnd(mContext, "Plaza");
        } else {
            MLogger.onPageEnd(mContext, "AllFeedList");
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        // Stops any media playing through DJPlayer when the fragment leaves the foreground.
        DJPlayer.player().stop();
        super.onPause();
    }


}
