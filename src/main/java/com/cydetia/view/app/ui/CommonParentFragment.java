/*
 * Hosts one menu screen: it reads a PresetMenu from its arguments, picks the child fragment that
 * FragmentIndex returns for the menu's code, and places it in the contentFL container through the
 * child fragment manager. The child gets this fragment as its AttachDelegate, so the child's calls
 * to setTitle and to the right-button setters change this fragment's own top bar. Before the child
 * is attached, the menu in the arguments is replaced by the cached copy for the current community
 * when one exists. The top bar colour comes from the theme engine.
 */
package com.cydetia.view.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.yqbang.R;

/**
 * @Description: 单一的Fragment 父容器
 */
public class CommonParentFragment extends BaseFragment implements AttachDelegate {

    private TextView titleTV;
    private TextView topRightTV;
    private View top_bar;
    /**
     * Filled from the arguments in processLogic; findView sets the title from it only when it has
     * already been assigned.
     */
    private PresetMenu presetMenu;

    @Override
    protected int getContentView() {
        return R.layout.fragment_common_parent;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void findView() {
        top_bar = findViewById(R.id.top_bar);
        titleTV = (TextView) findViewById(R.id.topTitleTV);
        topRightTV = (TextView) findViewById(R.id.topRightTV);
        if (this.presetMenu != null) {
            setTitle(this.presetMenu.getmName());
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void processLogic() {
        BaseFragment f;
        Bundle bundle = getArguments();
        presetMenu = (PresetMenu) bundle.getSerializable("presetMenu");
        // Nothing is attached when there is no menu or its code is blank, so the container stays
        // empty.
        if (presetMenu != null && StringUtil.isNotBlank(presetMenu.getCode())) {
            // A web menu whose content points at the push-message page is shown with the rich-text
            // fragment instead of the one registered for the web code.
            if ("web".equals(presetMenu.getCode()) && presetMenu.getContent() != null && presetMenu.getContent().contains("staff.cydetia.com/myPushMessage")) { // 我的多推公告
                f = FragmentIndex.getFragment("sm.menu.richtext");
            } else {
                f = FragmentIndex.getFragment(presetMenu.getCode());
            }
            f.setAttachDelegate(this);
            this.setTitle(presetMenu.getmName());

            // The cached entry is looked up by the current community ID and the menu ID; when
            // found it overwrites the argument, so the child sees the cached menu instead of the
            // one passed in.
            PresetMenu presetMenu1 = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(), presetMenu.getmID());
            if (presetMenu1 != null) {
                bundle.putSerializable("presetMenu", presetMenu1);
            }

            // The child receives this fragment's own arguments Bundle, including any replaced
            // menu.
            f.setArguments(bundle);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contentFL, f);
            ft.commit();
        }

    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
    }

    /**
     * 返回页面 ID
     */
    @Override
    public String getPageID() {
        return null;
    }

    @Override
    public void setTitle(int resID) {
        titleTV.setText(resID);
    }

    @Override
    public void setTitle(String title) {
        titleTV.setText(title);
    }

    @Override
    public void setAttachRightEnable(boolean isEnable) {
        topRightTV.setEnabled(isEnable);
    }

    @Override
    public void setAttachRightVisiable(int visiablity) {
        topRightTV.setVisibility(visiablity);
    }
}
