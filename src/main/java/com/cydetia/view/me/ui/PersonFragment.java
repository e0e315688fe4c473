/*
 * Runs the personal tab, a parallax list whose header stacks a profile card, two prompt banners
 * and a row of contact, group and info shortcuts, and whose body rows come from a list of
 * MeAdapterModel entries that depends on the app code. The base fragment's lifecycle drives setup:
 * initData creates the upload DAO and image picker, findView and setListener wire the list, and
 * processLogic builds the header, then the adapter, then calls loadData. loadData shows the cached
 * name and avatar at once and then fetches the profile from the person service, unless one was
 * fetched in the last ten minutes; the callback fills the header, banners and feed count. Clicks
 * are routed by view id in onClickEvent, and screens opened for a result lead back to
 * loadPersonMessage through onActivityResult. A picked avatar goes from onCapture to uploadFile,
 * which shrinks it and posts it in an AsyncTask.
 */
package com.cydetia.view.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.adapter.MeAdapter;
import com.cydetia.view.me.model.MeAdapterModel;
import com.cydetia.view.me.view.MeOperateItemView;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FormFile;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.TimeUtil;
import com.cydetia.view.other.widget.ParallaxScollListView;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the image picker's capture callback and as its start-for-result delegate, so picker
 * results come back through this fragment's onActivityResult.
 */
public class PersonFragment extends BaseFragment implements ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate {
    // 应用编辑
    public static final int PERSON_EDIT         = 4097;
    /**
     * Result code the person detail screen must return for the PERSON_EDIT request to reload the
     * profile; any other result code is ignored.
     */
    public static final int PERSON_EDIT_SUCCESS = 1;

    /**
     * Request code for screens whose return should always reload the profile: onActivityResult
     * does not check the result code for it.
     */
    private static final int PERSONREFRESH = 4098; // 页面刷新

    /**
     * Used both as the request code and as the result code that must come back before the profile
     * is reloaded after binding.
     */
    public static final int PERSON_BIND_PHONE = 4112; // 跳转绑定

    /**
     * Null until the first profile response with a basic section arrives; while null, loadData
     * fetches even when not forced. The info shortcut reads the name from it when present.
     */
    private MPersonCommon mPersonCommon;

    /**
     * Stamped when a profile request is sent, not when it returns; loadData compares against it to
     * skip requests within ten minutes.
     */
    private String lastUpdatePersonInfo; // 上次更新人员信息的时间

    /**
     * Name shown in the top title bar only while the header is scrolled out of view; filled by the
     * profile callback.
     */
    private String pName;

    private ImagePickerUtils imagePickerUtils;

    private ParallaxScollListView listView;
    private MeAdapter             meAdapter;
    private MeOperateItemView contactOperate;
    private MeOperateItemView groupOperate;

    private MeAdapterModel myOrderFormModel;


    // 微信提示
    private View propmtRL;
    private PersonMessageView messageView;

    private View                  propmtRL_collect;
    private RelativeLayout        topbarView;
    private LinearLayout topbar_right;
    private TextView              topTitleTV;
    private MeAdapterModel        myTheWalletModel;
    private MeAdapterModel myIWalletModel;

    private MeAdapterModel        myIRecordModel;
    private MeAdapterModel        myIRentModel;
    private MeAdapterModel        myIEncipherModel;

    /**
     * Kept as a field because its send count is rewritten on every resume by loadSendQueueCount.
     */
    private MeAdapterModel sendQueueModel;

    private MeOperateItemView infoOperate;

    /**
     * Queried for the number of pending uploads of the current person in the current community.
     */
    private UploadDao mUploadDao;
    /**
     * Receives the feed count from the profile response.
     */
    private MeAdapterModel        myFeedModel;
    /**
     * Its "new" badge is set in onResume and cleared when its row is clicked.
     */
    private MeAdapterModel serviceFlowModel;

    private MeAdapterModel        myIContactModel;

    private MeAdapterModel        myPaymentModel;

    @Override
    protected int getContentView() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both helpers are created here, before any views exist; the picker gets this fragment as
        // its capture callback and as its result delegate.
        mUploadDao = new UploadDao(mContext);
        imagePickerUtils = new ImagePickerUtils(mActivity, this, this);
    }

    @Override
    protected void findView() {
        topbarView = (RelativeLayout) findViewById(R.id.topbarView);
        topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
        topTitleTV = (TextView) findViewById(R.id.topTitleTV);
        listView = (ParallaxScollListView) findViewById(R.id.listView);
        // Pull-to-load is turned off, which matches the empty onLoadMore below.
        listView.setPullLoadEnable(false);
        // Posting the call defers it until the list has been attached and laid out, so the bounds
        // are set on a measured view.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setViewsBounds(1);
            }
        });

    }

    @Override
    protected void setListener() {
        topbar_right.setOnClickListener(this);
        listView.setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {
            @Override
            public void onTopScroll(boolean topShow) {
                // When the top is shown, the bar shows the person's name on the themed title
                // color; otherwise the title is cleared and the bar is made transparent so the
                // parallax header shows through.
                if (topShow) {
                    topTitleTV.setText(pName);
                    topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor",
                            R.color.topbar_blue));
                }
                else {
                    topTitleTV.setText(null);
                    topbarView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                }
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh first shows the default head, then drops the locally cached
                // avatar so ImageLoader downloads a fresh one; with no cached person ID only the
                // default head remains.
                messageView.getHeadView().setImageResource(R.drawable.user_head_def);
                if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
                    AvatarUtil.deletePersonAvatar(DJCacheUtil.readPersonID());
                    ImageLoader
                            .displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), messageView.getHeadView());
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void processLogic() {
        // The header views must be added before setAdapter, and messageView must exist before
        // loadData writes the name and avatar into it, so this order cannot be changed.
        initHeader();// 添加头部信息View
        meAdapter = new MeAdapter(mContext, getAdapterModels());
        listView.setAdapter(meAdapter);

        // The first load is forced, so the ten-minute check is skipped on creation.
        loadData(true);
    }

    /**
     * Fills the header from the cache right away, then decides whether to ask the server; isForce
     * true always fetches, false defers to the ten-minute window.
     */
    public void loadData(boolean isForce) {
        // 姓名,头像
        messageView.getNameView().setText(DJCacheUtil.read("personName"));
        // The default head is set first so a failed or slow avatar download never leaves an
        // earlier image in place.
        messageView.getHeadView().setImageResource(R.drawable.user_head_def);

        if (!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"),
                    messageView.getHeadView());
        }

        if (!isForce) {
            // The window is 10 * 60 * 1000 = 600000 ms, measured from lastUpdatePersonInfo; the
            // result replaces isForce.
            isForce = TimeUtil.useNetRequest(lastUpdatePersonInfo, 10 * 60 * 1000);// 判断，10
            // mins
            // 之内不请求网络数据
        }

        // A fetch also runs when no profile has loaded yet, so a first failed attempt is retried
        // on the next call even inside the window.
        if (mPersonCommon == null || isForce) {

            loadPersonMessage();
            lastUpdatePersonInfo = TimeUtil.getTime();
        }
    }

    /**
     * Adds four list headers in display order: profile card, bind prompt, information collection
     * prompt and the shortcut row. Each clickable part routes back to onClickEvent.
     */
    private void initHeader() {
        // 人员信息视图
        messageView = new PersonMessageView(mContext);
        // The edit button is hidden, and sex and level start hidden until the profile callback has
        // values to show.
        messageView.getEditButton().setVisibility(View.INVISIBLE);
        messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        messageView.getHeadView().setOnClickListener(this);
        messageView.getHeadView().setCircleColor(mContext.getResources().getColor(R.color.color_35ffffff));
        messageView.getHeadView().setOnClickListener(this);
        messageView.setOnClickListener(this);
        messageView.getSexView().setVisibility(View.GONE);
        messageView.getLevelView().setVisibility(View.GONE);
        listView.addHeaderView(messageView);
        // The profile card's background view is the image that stretches on over-scroll.
        listView.setParallaxImageView(messageView, messageView.getBgView());

        // 微信绑定提示
        View weixinView = View.inflate(mContext, R.layout.view_weixin_prompt, null);
        // Shown or hidden by the profile callback depending on whether the person has a phone
        // account.
        propmtRL = weixinView.findViewById(R.id.propmtRL);
        listView.addHeaderView(weixinView);
        propmtRL.setOnClickListener(this);

        // 信息采集提示
        View colllectView = View.inflate(mContext, R.layout.view_collect_infos_prompt, null);
        // Shown only when the profile reports zero filled collection fields.
        propmtRL_collect = colllectView.findViewById(R.id.propmtRL_collect);
        listView.addHeaderView(colllectView);
        propmtRL_collect.setOnClickListener(this);

        // 联系人与群组操作
        View operateView = View.inflate(mContext, R.layout.view_me_operate, null);
        contactOperate = (MeOperateItemView) operateView.findViewById(R.id.contactOperate);
        groupOperate = (MeOperateItemView) operateView.findViewById(R.id.groupOperate);
        // Unlike the contact and group items, this item gets no text here.
        infoOperate = (MeOperateItemView) operateView.findViewById(R.id.infoOperate);

        listView.addHeaderView(operateView);

        contactOperate.getTextView().setText(mContext.getResources().getString(R.string.title_person_contacts));
        groupOperate.getTextView().setText(mContext.getResources().getString(R.string.title_person_groups));

        contactOperate.setOnClickListener(this);// 通讯录
        groupOperate.setOnClickListener(this);// 群组
        infoOperate.setOnClickListener(this);
    }

    /**
     * 获取适配器Models
     */
    private List<MeAdapterModel> getAdapterModels() {
        List<MeAdapterModel> adapterModels = new ArrayList<MeAdapterModel>();

        // Code "037" adds a wallet row at the top; it then also falls into the else branch below,
        // so it gets order and payment rows too.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("037")) {
            // 我的钱包
            myTheWalletModel = new MeAdapterModel(R.id.the_wallet_ll, R.string.common_iconLeft26_loanApply,
                    R.color.color_ff50aff3, mContext.getResources().getString(R.string.i_my_wallet), null,
                    this);
            adapterModels.add(myTheWalletModel);
        }
        // Code "032" gets four rows for wallet, rent record, unbinding and password; every other
        // code gets order and payment rows instead.
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("032")) {
            // 我的钱包
            myIWalletModel = new MeAdapterModel(R.id.i_wallet_ll, R.string.icon_wallet, R.color.color_ffa414,
                    mContext.getResources().getString(R.string.i_my_wallet), null, this);
            adapterModels.add(myIWalletModel);
            // 租赁记录
            myIRecordModel = new MeAdapterModel(R.id.i_record_ll, R.string.common_iconLeft26_marketReport,
                    R.color.color_15bae3, mContext.getResources().getString(R.string.i_rent_record), null,
                    this);
            adapterModels.add(myIRecordModel);
            // 申请解绑
            myIRentModel = new MeAdapterModel(R.id.i_rent_ll, R.string.icon_local, R.color.color_14c89b,
                    mContext.getResources().getString(R.string.i_dredge_rent), null, this);
            adapterModels.add(myIRentModel);

            // 提交密码
            myIEncipherModel = new MeAdapterModel(R.id.i_encipher_ll, R.string.common_iconLeft26_blog,
                    R.color.color_ffa414, mContext.getResources().getString(R.string.i_encipher_rent), null,
                    this);
            adapterModels.add(myIEncipherModel);
        }
        else {
            // 我的订单
            myOrderFormModel = new MeAdapterModel(R.id.myorderform_ll, R.string.common_iconLeft26_form,
                    R.color.color_ffa414, mContext.getResources().getString(R.string.title_my_order_form), null, this);
            adapterModels.add(myOrderFormModel);
            myPaymentModel = new MeAdapterModel(R.id.mypayment_ll, R.string.common_iconLeft26_loanApply, R.color
                    .color_14c89b, mContext.getResources().getString(R.string.title_my_payment), null, this);
            adapterModels.add(myPaymentModel);
        }

        // 服务流程
        serviceFlowModel = new MeAdapterModel(R.id.serviceForm_ll, R.string.common_iconLeft26_plan, R.color
                .color_15bae3, mContext.getResources().getString(R.string.title_serviceflow), null, this);
        // The service flow row is built for every app code, which lets onResume and the click
        // handler use serviceFlowModel without a null check.
        adapterModels.add(serviceFlowModel);

        // 我的帖子
        myFeedModel = new MeAdapterModel(R.id.mysend_ll, R.string.common_iconLeft26_allNews,
                R.color.color_ff50aff3, mContext.getResources().getString(R.string.title_mysend), null, this);
        adapterModels.add(myFeedModel);

        // 我的收藏
        adapterModels.add(new MeAdapterModel(R.id.favorit_ll, R.string.icon_fav, R.color.color_share_wxfriends,
                mContext.getResources().getString(R.string.title_favorite), null, this));

        // 发送队列
        sendQueueModel = new MeAdapterModel(R.id.send_ll, R.string.icon_feed_sending, R.color.color_d787d0, mContext.getResources().getString(R.string.title_send_queue), null, this);
        adapterModels.add(sendQueueModel);

        // 邀请好友
        MCommunityComplate config = ConfigManager.readConfig(mContext);
        // The invite row appears only when the stored configuration, its community and its invite
        // value are all present and the value equals 1; a null at any level hides it.
        if (config != null && config.getCommunity() != null && config.getCommunity().getInvite() != null &&
                1 == (config.getCommunity().getInvite())) {
            adapterModels.add(new MeAdapterModel(R.id.invite_ll, R.string.icon_person, R.color.color_adcb1b, mContext
                    .getResources().getString(R.string.title_invite), null, this));
        }

        // The contact row is added last, after the invite row, so it ends the list for code "032".
        if (Configuration.getAppCode(mContext, R.string.app_code).equals("032")) {
            // 联系客服
            myIContactModel = new MeAdapterModel(R.id.i_contact_ll, R.string.common_iconLeft26_hotline, R.color
                    .color_ff50aff3, mContext.getResources().getString(R.string.text_contact_company),

                    null, this);
            adapterModels.add(myIContactModel);
        }
        return adapterModels;
    }

    @Override
    public void onForceRefresh() {
        // Forces a profile fetch that ignores the ten-minute window before the base refresh runs.
        loadData(true);
        super.onForceRefresh();
    }

    @Override
    protected void refreshTheme() {
        // Only the profile card background is recolored here; the top bar picks its color up on
        // the next scroll callback.
        messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        super.refreshTheme();
    }

    @Override
    public String getPageID() {
        return "Me";
    }

    @Override
    public void onClickEvent(View v) {

        // Handles ids from both the header views and the adapter rows. Web pages open in
        // WebActivity with a category, a title and a URL extra; ids not listed here do nothing.
        switch (v.getId()) {
            // 我的订单
            case R.id.myorderform_ll:
                Intent orderintent = new Intent(mContext, WebActivity.class);
                orderintent.putExtra("category", 21);
                orderintent.putExtra("title", mContext.getResources().getString(R.string.title_my_order_form));
                // The configured order page gets the community ID and the access token as query
                // parameters.
                orderintent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.goToMyOrderForm) + "?companyID=" + DJCacheUtil
                        .readCommunityID() + "&access_token=" + DJCacheUtil.readToken());
                startActivity(orderintent);
                break;
            // 我的缴费
            case R.id.mypayment_ll:
                Intent paymentintent = new Intent(mContext, WebActivity.class);
                paymentintent.putExtra("category", 15);
                paymentintent.putExtra("title", mContext.getResources().getString(R.string.title_my_payment));
                // The community ID and person ID are appended to the configured base as path
                // segments before the query; for community "c1" and person "p1" the URL is base +
                // "c1/p1?companyID=c1&access_token=...".
                paymentintent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.goToMyPaymentForm)  + DJCacheUtil
                        .readCommunityID() + "/" + DJCacheUtil.readPersonID() + "?companyID=" + DJCacheUtil
                        .readCommunityID() + "&access_token=" + DJCacheUtil.readToken());
                // The logged URL repeats the built one up to the company ID and leaves out the
                // token.
                Logger.D("djsq","url = " + Configuration.getWebUrl(mContext, R.string.goToMyPaymentForm) + DJCacheUtil
                        .readCommunityID() + "/" + DJCacheUtil.readPersonID() + "?companyID=" + DJCacheUtil
                        .readCommunityID());
                startActivity(paymentintent);
                break;
            // 我的钱包
            case R.id.i_wallet_ll:
                Intent walletIntent = new Intent(mContext, WebActivity.class);
                walletIntent.putExtra("category", 15);
                walletIntent.putExtra("title", mContext.getResources().getString(R.string.i_my_wallet));
                // The wallet, record, unbind and password pages use fixed addresses; only the
                // client ID from resources is appended.
                String walletUrl = "https://wx.rental-partner.example/portal/fee.aspx?clientID=" +
                        this.getString(R.string.openID_clientID);
                walletIntent.putExtra("web_url", walletUrl);
                Logger.D("djsq", walletUrl);
                startActivity(walletIntent);
                break;
            // 我的钱包
            case R.id.the_wallet_ll:
                Intent theWalletIntent = new Intent(mContext, WebActivity.class);
                theWalletIntent.putExtra("category", 15);
                theWalletIntent.putExtra("title", mContext.getResources().getString(R.string.i_my_wallet));
                String theWalletUrl = "https://wallet.community-app.example/wallet/loginWallet.json?clientID=" +
                        this.getString(R.string.openID_clientID);
                theWalletIntent.putExtra("web_url", theWalletUrl);
                Logger.D("djsq", theWalletUrl);
                startActivity(theWalletIntent);
                break;
            // 租赁记录
            case R.id.i_record_ll:
                Intent recordIntent = new Intent(mContext, WebActivity.class);
                recordIntent.putExtra("category", 15);
                recordIntent.putExtra("title", mContext.getResources().getString(R.string.i_rent_record));
                String recordSrl = "http://wx.rental-partner.example/portal/QueryHireRestore.aspx?clientID=" +
                        this.getString(R.string.openID_clientID);
                recordIntent.putExtra("web_url", recordSrl);
                Logger.D("djsq", recordSrl);
                startActivity(recordIntent);
                break;

            // 申请解绑
            case R.id.i_rent_ll:
                Intent rentIntent = new Intent(mContext, WebActivity.class);
                rentIntent.putExtra("category", 15);
                rentIntent.putExtra("title", mContext.getResources().getString(R.string.i_dredge_rent));
                String rentUrl = "http://wx.rental-partner.example/portal/Cancel.aspx?clientID=" +
                        this.getString(R.string.openID_clientID);
                rentIntent.putExtra("web_url", rentUrl);
                Logger.D("djsq", rentUrl);
                startActivity(rentIntent);
                break;

            // 提交密码
            case R.id.i_encipher_ll:
                Intent encIntent = new Intent(mContext, WebActivity.class);
                encIntent.putExtra("category", 15);
                encIntent.putExtra("title", mContext.getResources().getString(R.string.i_encipher_rent));
                String encUrl = "http://wx.rental-partner.example/portal/CodeHire.aspx?clientID=" +
                        this.getString(R.string.openID_clientID);
                encIntent.putExtra("web_url", encUrl);
                Logger.D("djsq", encUrl);
                startActivity(encIntent);
                break;
            // 联系微信客服
            case R.id.i_contact_ll:
                Intent contactIntent = new Intent(mContext, WebActivity.class);
                contactIntent.putExtra("category", 15);
                contactIntent.putExtra("title", mContext.getResources().getString(R.string.text_contact_company));
                String contactUrl = "http://mp.weixin.qq.com/s?__biz=MzA5Mzg4MTYyNw==&mid=207763966&idx=1&sn=2f02b7" +
                        "4606588176fe65b8bc7c34d5f8#wechat_redirect&clientID=" +
                        this.getString(R.string.openID_clientID);
                contactIntent.putExtra("web_url", contactUrl);
                Logger.D("djsq", contactUrl);
                startActivity(contactIntent);
                break;

            case R.id.favorit_ll:
                Intent favIntent = new Intent(mContext, PersonFavActivity.class);
                startActivity(favIntent);
                break;

            case R.id.invite_ll:
                IntentUtil.openIntent(mContext, InviteActivity.class);
                break;
            // 我的帖子
            case R.id.mysend_ll:
                Intent myfeedIntent = new Intent(mContext, MyFeedActivity.class);
                // Opened for a result under PERSONREFRESH, so returning from the posts screen
                // reloads the profile and with it the feed count shown on this row.
                startActivityForResult(myfeedIntent, PERSONREFRESH);
                break;
            case R.id.send_ll:
                Intent sendingIntent = new Intent(mContext, SendingActivity.class);
                startActivity(sendingIntent);
                break;
            // 服务流程
            case R.id.serviceForm_ll:
                // Storing false for "myserviceform" makes onResume stop showing the badge; the
                // model is also cleared here so the badge disappears before the page opens.
                DJCacheUtil.keepBoolean(mContext, "myserviceform", false);
                serviceFlowModel.setIsNew(false);
                meAdapter.notifyDataSetChanged();

                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("category", 15);
                intent.putExtra("title", mContext.getResources().getString(R.string.title_service_order));
                intent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.goToMyServiceForm) + "?access_token="
                        + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
                startActivity(intent);
                break;

            // 设置
            case R.id.topbar_right:
                Intent setIntent = new Intent(mContext, SettingActivity.class);
                startActivity(setIntent);
                break;
            // 信息采集
            case R.id.propmtRL_collect:
                Intent collectIntent = new Intent(mContext, WebActivity.class);
                collectIntent.putExtra("category", 22);
                collectIntent.putExtra("canSkip", true);
                // The collection URL and title are read from cache keys ending in the current
                // community ID; the profile reloads only when the page returns the result code
                // 1001.
                collectIntent.putExtra("web_url", DJCacheUtil.read("ColInfoFormID_" + DJCacheUtil.readCommunityID()));
                collectIntent.putExtra("title", DJCacheUtil.read("CName_" + DJCacheUtil.readCommunityID()));
                startActivityForResult(collectIntent, 1001);
                break;
            // 通讯录
            case R.id.contactOperate:
                // Contacts and groups are opened through IntentUtil under PERSONREFRESH, so coming
                // back from either reloads the profile.
                IntentUtil.openIntent(mContext, this, "contact", PERSONREFRESH);
                break;
            case R.id.groupOperate:
                IntentUtil.openIntent(mContext, this, "sm.menu.group", PERSONREFRESH);
                break;
            case R.id.infoOperate:
                // 编辑人员信息
                Intent personIntent = new Intent(mContext, PersonDetailActivity.class);
                personIntent.putExtra("mCategory", 5);// 种类（他人或是自己）
                personIntent.putExtra("personID", DJCacheUtil.readPersonID());// ID
                // The name extra is added only after a profile has loaded; before that the detail
                // screen gets just the category and ID.
                if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
                    personIntent.putExtra("pName", mPersonCommon.getBasic().getpName()); // 姓名
                }
                // A reload follows only if the detail screen returns PERSON_EDIT_SUCCESS.
                startActivityForResult(personIntent, PERSON_EDIT);
                break;
            case R.id.person_userhead:

                // The picker opens only when the experience state is ExpStateNo; in any other
                // state a login hint toast is shown and the method returns.
                if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
                    DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string
                            .prompt_nologin));
                    return;
                }
                ImagePickerOption option = new ImagePickerOption(204, 204, 204, 204);
                imagePickerUtils.open(option);
                break;
            case R.id.propmtRL: // 微信绑定
                Intent bindIntent = new Intent(mContext, WebActivity.class);
                bindIntent.putExtra("category", 18);
                bindIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string
                        .url_goToWeixinBindPhone) + "access_token=" + DJCacheUtil.readToken() + "&companyID=" +
                        DJCacheUtil.readCommunityID());
                bindIntent.putExtra("title", mContext.getResources().getString(R.string.btn_bind_phone));
                // The profile reloads only when the binding page returns PERSON_BIND_PHONE as its
                // result code.
                startActivityForResult(bindIntent, PERSON_BIND_PHONE);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.E("HE", "onHiddenChanged:::" + hidden);
        // Becoming visible again runs an unforced load, so switching tabs fetches at most once per
        // ten minutes.
        if (!hidden) {
            loadData(false);
        }
        super.onHiddenChanged(hidden);
    }


    public void loadPersonMessage() {

        // Asks for the profile of the cached person in the cached community; failures go to the
        // base fragment's errorHandler.
        ServiceFactory.getPersonService(this.mContext).findCommon(DJCacheUtil.readPersonID(), DJCacheUtil
                        .readCommunityID(), new DefaultDataCallbackHandler<Void, Void,
                        MPersonCommon>(errorHandler) {

                    @Override
                    public void onSuccess(MPersonCommon result) {
                        // An empty response or one without a basic section leaves mPersonCommon
                        // and the header unchanged and only runs the default handling.
                        if (result == null || result.getBasic() == null) {
                            super.onSuccess(result);
                            return;
                        }
                        PersonFragment.this.mPersonCommon = result;

                        MPersonBasic personBasic = result.getBasic();
                        // 基础信息
                        if (personBasic != null) {

                            // With no sex value the badge stays hidden. A value of 1 picks the
                            // male icon and first color; any other value picks the female icon and
                            // second color. Both icons are string resources looked up by name.
                            if (personBasic.getSex() != null) {
                                messageView.getSexView().setVisibility(View.VISIBLE);
                                int sex = 0;// 性别图标
                                if (personBasic.getSex() != null && personBasic.getSex().intValue() == 1) {
                                    sex = mContext.getResources().getIdentifier("icon_male", "string", mContext
                                            .getPackageName());
                                } else {
                                    sex = mContext.getResources().getIdentifier("icon_female", "string", mContext
                                            .getPackageName());
                                }
                                // 性别背景颜色
                                messageView.getSexView().setCirclePaintColor(personBasic.getSex() != null &&
                                        personBasic.getSex().intValue() == 1 ? mContext.getResources().getColor(R
                                        .color.color_intro2_bg) : mContext.getResources().getColor(R.color
                                        .color_intro3_bg));

                                messageView.getSexView().setText(sex);
                            }

                            // An empty description shows the "no introduction" placeholder.
                            if (!StringUtil.isEmpty(personBasic.getDesc())) {
                                messageView.getDescView().setText(personBasic.getDesc());
                            }
                            else {
                                messageView.getDescView().setText(mContext.getResources().getString(R.string
                                        .tips_no_introduction));
                            }
                            pName = personBasic.getpName();
                            messageView.getNameView().setText(personBasic.getpName());
                            // Caching the name lets the next loadData show it before any network
                            // reply.
                            DJCacheUtil.keep("personName", personBasic.getpName());
                        }

                        MPersonDynam personDynam = result.getCount();
                        if (personDynam != null) {

                            if (!StringUtil.isEmpty(personDynam.getLevel())) {
                                messageView.getLevelView().setVisibility(View.VISIBLE);
                                messageView.getLevelView().setText(personDynam.getLevel());
                            }
                            // Progress is score divided by next score; a score of 30 with a next
                            // score of 100 gives 0.3 and the text "30/100".
                            if (personDynam.getScore() != null && personDynam.getNextScore() != null) {
                                Double score = personDynam.getScore();
                                Double allScore = personDynam.getNextScore();

                                messageView.getIntegralView().setProgress((float) (score / allScore));
                                messageView.getIntegralView().setText(score.intValue() + "/" + allScore.intValue());
                            }

                            // Only a filled count of exactly 0 shows the collection prompt; null
                            // or any other count hides it.
                            if (personDynam.getFilledCol() != null && personDynam.getFilledCol().intValue() == 0) {
                                propmtRL_collect.setVisibility(View.VISIBLE);
                            }
                            else {
                                propmtRL_collect.setVisibility(View.GONE);
                            }
                            // A null feed count leaves the posts row's previous number in place.
                            Integer num = personDynam.getFeeds();
                            if (num != null) {
                                myFeedModel.setFeedNum(num);
                                meAdapter.notifyDataSetChanged();
                            }
                        }

                        // 微信绑定提示
                        if (mPersonCommon.isHasPhoneAccount()) {
                            propmtRL.setVisibility(View.GONE);
                        }
                        else {
                            propmtRL.setVisibility(View.VISIBLE);
                        }
                        // The default success handling runs last, after every view has been
                        // updated.
                        super.onSuccess(result);
                    }
                }
        );

    }

    @Override
    public void onResume() {
        // The pending upload count is read again on every resume, so it reflects uploads sent from
        // other screens.
        loadSendQueueCount();

        // The badge logic skips code "032". For other codes the badge shows when
        // "ServiceFormGuideOpened" reads false and "myserviceform" reads true, both defaulting to
        // true; with the guide flag false and "myserviceform" never stored, the badge shows until
        // the row is clicked.
        if (!Configuration.getAppCode(mContext, R.string.app_code).equals("032")){
            boolean isShowNewIcon = DJCacheUtil.readBoolean(mContext, "ServiceFormGuideOpened", true);
            if (!isShowNewIcon && DJCacheUtil.readBoolean(mContext, "myserviceform", true)) {
                serviceFlowModel.setIsNew(true);
                meAdapter.notifyDataSetChanged();
            }else {
                serviceFlowModel.setIsNew(false);
                meAdapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    private void loadSendQueueCount() {
        try {
            // Counts uploads for the cached person and community. Any exception is logged and
            // leaves the row's previous count.
            int mUploadCount = mUploadDao.findUploadCountByUid(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
            sendQueueModel.setSendNum(mUploadCount);
            meAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }
    }


    @Override
    public void onCapture(String imageFile) {
        // The picked file must exist and be readable before the upload starts; otherwise a failure
        // message is shown.
        File storeFile = new File(imageFile);
        if (storeFile.exists() && storeFile.canRead()) {
            uploadFile(messageView.getHeadView(), imageFile);
        }
        else {
            DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text_choose_file_failed));
        }
    }

    @Override
    public void onCapture(List<String> paths) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker sees every result first, then this fragment's own request codes are checked,
        // then the base class gets the result.
        imagePickerUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == 1001) {
                    loadPersonMessage();
                }
                break;

            case PERSON_EDIT:
                if (resultCode == PERSON_EDIT_SUCCESS) {
                    loadPersonMessage();
                }
                break;
            // This case reloads regardless of the result code, including when the user backs out.
            case PERSONREFRESH:
                // 返回则刷新信息
                loadPersonMessage();
                break;

            case PERSON_BIND_PHONE:
                if (resultCode == PERSON_BIND_PHONE) {
                    loadPersonMessage();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shrinks the picked image into a new avatar file before uploading; if shrinking fails, only a
     * failure toast is shown and no task starts.
     */
    private void uploadFile(final ImageView iv, final String filePath) {

        final File uploadFile = FileUtil.findUploadAvatar(FileUtil.createPictureName());
        if (ImageUtil.getSmallerImage(filePath, uploadFile)) {
            new AsyncTask<Void, Void, Boolean>() {
                protected void onPreExecute() {
                    // The progress dialog opens on the main thread before the background upload
                    // begins.
                    showProgressLoading(mContext.getResources().getString(R.string.processing_uploading), false);
                }

                protected void onPostExecute(Boolean result) {

                    // On success the head shows a 144-pixel center-square crop of the uploaded
                    // file, and the cached avatar is deleted so later loads fetch the new one.
                    if (result) {
                        try {
                            Bitmap bitmap = ImageUtil.centerSquareScaleBitmap(uploadFile.getAbsolutePath(), 144);
                            iv.setImageBitmap(bitmap);
                            DJToastUtil.showCrouton(mContext, mContext.getResources().getString(R.string
                                    .tips_upload_success));
                            AvatarUtil.deleteUserAvatar(mContext, DJCacheUtil.readPersonID());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        showImageToast(mContext.getResources().getString(R.string
                                .tips_upload_failed2));
                    }

                    // The shrunk file is deleted after the bitmap is read, in both the success and
                    // failure branches, and the progress dialog is then closed.
                    uploadFile.delete();
                    hideProgressLoading();
                }

                @Override
                protected Boolean doInBackground(Void... params) {

                    // Without a network connection no request is made and the task reports
                    // failure.
                    if (NetUtil.hasNetwork(mContext)) {
                        try {

                            String url = UrlUtil.getRequestUrl(mContext, R.string.avatar_upload);
                            Map<String, String> textParams = new HashMap<String, String>();
                            // The token goes as a text form field and the image as a multipart
                            // part named "file"; true is returned only if the upload call does not
                            // throw.
                            textParams.put("access_token", DJCacheUtil.readToken());
                            FormFile formfile = new FormFile("file", uploadFile.getName(),
                                    uploadFile, null);
                            NetUtil.uploadFile(url, textParams, formfile, mContext);
                            return true;
                        } catch (Exception e) {
                            Logger.E("PersonFragment", e);
                        }
                    }
                    return false;
                }
            }.execute();

        }
        else {
            DJToastUtil.showCrouton(mActivity, mContext.getResources().getString(R.string
                    .tips_upload_failed));
        }

    }

    @Override
    public void addCustomViews(IRefreshView receiver) {
        // Passes each receiver straight to the base registration.
        super.addCustomViews(receiver);
    }

    @Override
    protected void addCutomeViews() {
        // The three shortcut items and the profile card are registered as refresh receivers before
        // the base class registers its own views.
        addCustomViews(contactOperate);
        addCustomViews(groupOperate);
        addCustomViews(infoOperate);
        addCustomViews(messageView);
        super.addCutomeViews();
    }

}
