/*
 * Lets the user pick Chinese or English and saves the choice only when the save button is pressed.
 * loadLayout reads the code from CacheAppData key "language", defaulting to "zh", and findView
 * then shows the check icon for it, so loadLayout has to run first. Row clicks change only the
 * in-memory code and the icons; save writes the code back and returns the app to its main
 * activity.
 */
package com.cydetia.view.setting.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

/**
 * 选择语言
 */
public class LanguageSwitchActivity extends BaseTopActivity {

    private RelativeLayout rl_zh;
    private RelativeLayout rl_en;
    /**
     * Either "zh" or "en" after a click, or any stored value before one; it is kept in memory
     * until saved.
     */
    private String language;

    private IconView iv_zh;
    private IconView iv_en;

    @Override
    protected void loadLayout() {
        this.setContentView(R.layout.activity_language_setting);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.setting_language);
        setRightTV(mContext.getResources().getString(R.string.btn_save));
        if (CacheAppData.read(mContext, "language") == null) {
            language = "zh";
        } else {
            language = CacheAppData.read(mContext, "language");
        }


    }

    @Override
    protected void findView() {
        rl_zh = (RelativeLayout) findViewById(R.id.rl_zh);
        rl_en = (RelativeLayout) findViewById(R.id.rl_en);
        iv_zh = (IconView) findViewById(R.id.iv_zh);
        iv_en = (IconView) findViewById(R.id.iv_en);

        // Any value other than "en" marks Chinese. Only one icon is made visible here; the other
        // keeps its layout visibility.
        if (language.equals("en")) {
            iv_en.setVisibility(View.VISIBLE);
        } else {
            iv_zh.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void setListener() {

        setRightClickListener(this);
        topbarView.setLeftClickListener(this);
        rl_en.setOnClickListener(this);
        rl_zh.setOnClickListener(this);

    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        iv_zh.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        iv_en.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
    }

    @Override
    public void onClickEvent(View v) {

        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            // Save persists the pending code and restarts at the main activity; the back button
            // discards it.
            case R.id.topbar_right:
                CacheAppData.keep(mContext, "language", language);
                mApplication.exitToMainActivity(mContext);
                break;
            case R.id.rl_zh:
                // Picking the language that is already selected does nothing.
                if (!language.equals("zh")) {
                    language = "zh";
                    iv_zh.setVisibility(View.VISIBLE);
                    iv_en.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_en:
                if (!language.equals("en")) {
                    language = "en";
                    iv_zh.setVisibility(View.GONE);
                    iv_en.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public String getPageID() {
        return null;
    }
}
