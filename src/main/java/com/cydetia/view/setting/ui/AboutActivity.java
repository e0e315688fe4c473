package com.cydetia.view.setting.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.yqbang.R;

public class AboutActivity extends BaseTopActivity {
    private TextView tv_agreement, tv_disclaimer, email, contact_me, business_cooperation, community_name, app_name, copyRight;
    private View center_line;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_about);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_about);
    }

    @Override
    protected void findView() {
        center_line = findViewById(R.id.center_line);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_disclaimer = (TextView) findViewById(R.id.tv_disclaimer);

        app_name = (TextView) findViewById(R.id.app_name);// 应用名及版本号
        email = (TextView) findViewById(R.id.email);
        contact_me = (TextView) findViewById(R.id.contact_me);
        community_name = (TextView) findViewById(R.id.community_name);
        business_cooperation = (TextView) findViewById(R.id.business_cooperation);
        copyRight = (TextView) findViewById(R.id.copyRight);

        // When the about_switch customization is off, the email, contact, community and business
        // rows are removed from the layout.
        if (!Configuration.isCustomizationSupport(mContext, R.string.about_switch)) {
            email.setVisibility(View.GONE);
            contact_me.setVisibility(View.GONE);
            community_name.setVisibility(View.GONE);
            business_cooperation.setVisibility(View.GONE);
        }

        // The divider and the disclaimer row are hidden in every configuration.
        center_line.setVisibility(View.GONE);
        tv_disclaimer.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        email.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_disclaimer.setOnClickListener(this);
        topbarView.setLeftClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
        case R.id.email:
            // Hands IntentUtil.mailToSomeOne the chooser title, the company email, the feedback
            // subject strings and an empty string.
            IntentUtil.mailToSomeOne(mContext,getResources().getString(R.string.btn_email_choose), getString(R.string.company_email), getResources().getString(R.string.btn_advice_feedback), "");
            break;
        case R.id.tv_agreement:
            // Both document links open WebActivity with category 15, a title and a web_url that
            // Configuration builds from a path resource; only the strings differ.
            Intent agreementIntent = new Intent(mContext, WebActivity.class);
            agreementIntent.putExtra("category", 15);
            agreementIntent.putExtra("title", mContext.getResources().getString(R.string.btn_services_agreement));
            agreementIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.services_agreement_path));
            startActivity(agreementIntent);
            break;
        case R.id.tv_disclaimer:
            Intent disclaimerIntent = new Intent(mContext, WebActivity.class);
            disclaimerIntent.putExtra("category", 15);
            disclaimerIntent.putExtra("title", mContext.getResources().getString(R.string.btn_disclaimer));
            disclaimerIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.disclaimer_path));
            startActivity(disclaimerIntent);
            break;
        case R.id.topbar_left:
            // The top bar's back button just closes this activity.
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void processLogic() {
        // 定制版本不显示copyright
        if (Configuration.isCustomization(mContext)) {
            copyRight.setVisibility(View.INVISIBLE);
        }
        // The version is appended with no separator, so a name "X" and a version "2.1" show as
        // "X2.1"; an empty version shows the name alone.
        if (!StringUtil.isEmpty(PhoneUtil.getCurrentVersion(mContext))) {
            String appName = getResources().getString(R.string.app_name) + PhoneUtil.getCurrentVersion(mContext);
            app_name.setText(appName);
        } else {
            app_name.setText(getResources().getString(R.string.app_name));
        }
    }

    @Override
    public String getPageID() {
        return "About";
    }


}
