/*
 * Shows whether a phone number and a WeChat account are linked to the current user, and lets the
 * user link, change or unlink them. processLogic creates the WeChat API handle and loads the
 * account list from PersonService, which sets phoneFlag and wxFlag, caches phone_num, wx_name and
 * wx_username, and shows or hides the done labels. If that load fails, netError is set and both
 * rows only show a toast from then on. Phone linking runs in WebActivity under request code 4112,
 * and onActivityResult reloads the accounts to refresh the phone state. WeChat linking sends an
 * auth request and finishes in onBinded, which posts the returned code to the server; unlinking
 * may log the user out entirely.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户绑定界面
 */
public class BindAccountActivity extends BaseTopActivity implements IWXBindListener {

    private RelativeLayout bind_phone_rl;
    private RelativeLayout bind_wx_rl;
    private TextView tv_phone_done, tv_wx_done;
    private IWXAPI wx_api;
    /**
     * True once the account list or a successful bind shows a WeChat account; decides whether a
     * click on the WeChat row starts binding or offers unbinding.
     */
    private boolean wxFlag = false;
    /**
     * True once the account list shows a PHONE account; decides whether a click on the phone row
     * opens the bind page or the change-phone dialog.
     */
    private boolean phoneFlag = false;
    /**
     * Set only when the first account load fails and never reset in this class, so after that both
     * rows just show the wait-for-network toast.
     */
    private boolean netError = false;
    private LinearLayout ll_wx_bind_show;


    @Override
    protected void loadLayout() {
        this.setContentView(R.layout.activity_bind_account);
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.title_bind_account);

    }

    @Override
    protected void findView() {
        ll_wx_bind_show = (LinearLayout) findViewById(R.id.ll_wx_bind_show);
        bind_phone_rl = (RelativeLayout) findViewById(R.id.bind_phone_rl);
        bind_wx_rl = (RelativeLayout) findViewById(R.id.bind_wx_rl);
        tv_phone_done = (TextView) findViewById(R.id.tv_phone_done);
        tv_wx_done = (TextView) findViewById(R.id.tv_wx_done);
        // Both done labels start hidden; the account load in processLogic shows them once the
        // matching account is found.
        tv_phone_done.setVisibility(View.GONE);
        tv_wx_done.setVisibility(View.GONE);

        // When the WeChat switch is off, the whole WeChat section is hidden, and processLogic also
        // ignores WECHAT entries in the account list.
        if (!Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
            ll_wx_bind_show.setVisibility(View.GONE);
        }


    }

    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
        bind_phone_rl.setOnClickListener(this);
        bind_wx_rl.setOnClickListener(this);

    }


    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                finish();
                break;
            // With no bound phone, this opens the bind page. With a bound phone, it shows a dialog
            // naming the cached number, whose only item opens the change-phone page. Both paths
            // use request code 4112, so onActivityResult reloads the phone state afterwards.
            case R.id.bind_phone_rl:
                if (netError) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
                    return;
                }
                if (!phoneFlag) {
                    Intent bindIntent = new Intent(mContext, WebActivity.class);
                    bindIntent.putExtra("category", 18);
                    // The access token and community ID are appended as raw query text to the
                    // configured base URL, with no encoding.
                    bindIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_goToWeixinBindPhone) + "access_token=" + DJCacheUtil.readToken() + "&companyID=" + DJCacheUtil.readCommunityID());
                    bindIntent.putExtra("title", getResources().getString(R.string.bind_account_phone));
                    startActivityForResult(bindIntent, 4112);
                    return;

                } else {
                    ArrayList<String> items = new ArrayList<String>();
                    items.add(getResources().getString(R.string.bind_account_change_phone));
                    DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_phone_already_bind) + "\"" + DJCacheUtil.read("phone_num") + "\"", items, getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {
                        @Override
                        public void onDialogItemClick(int index) {
                            // Index 0 is the single change-phone item; any other index does
                            // nothing.
                            switch (index) {
                                case 0:
                                    Intent bindIntent = new Intent(mContext, WebActivity.class);
                                    bindIntent.putExtra("category", 18);
                                    // Unlike the bind page, the change-phone URL carries only the
                                    // access token.
                                    bindIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_goToChangePhone) + "access_token=" + DJCacheUtil.readToken());
                                    bindIntent.putExtra("title", getResources().getString(R.string.bind_account_phone));
                                    startActivityForResult(bindIntent, 4112);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });


                }

                break;
            case R.id.bind_wx_rl:
                if (netError) {
                    ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
                    return;
                }

                // Binding needs the WeChat app installed and supporting the API; otherwise only a
                // toast is shown and no request is sent.
                if (!wxFlag) {

                    if (wx_api.isWXAppInstalled() && wx_api.isWXAppSupportAPI()) {
                        wxLogin();
                    } else {
                        DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.bind_account_nonsupport_wechat));//提示此设备不支持微信
                    }

                } else {

                    // Already bound: the first dialog offers only unbind, and choosing it opens a
                    // second confirmation dialog with cancel and unbind buttons before any request
                    // is made.
                    ArrayList<String> items = new ArrayList<String>();
                    items.add(getResources().getString(R.string.bind_account_unbind));
                    DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_already_bind) + "\"" + DJCacheUtil.read("wx_name") + "\"", items, getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {
                        @Override
                        public void onDialogItemClick(int index) {
                            switch (index) {
                                case 0:
                                    DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.prompt_bind_suggest), getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, getResources().getString(R.string.bind_account_unbind), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            WXLoginService wxLoginService = ServiceFactory.getWXLoginInfoService(mContext);
                                            // The unbind request uses the wx_username cached by
                                            // the account load in processLogic.
                                            wxLoginService.unBindWX(DJCacheUtil.read("wx_username"), new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>() {
                                                @Override
                                                public boolean onPreExecute() {
                                                    progressShow(getResources().getString(R.string.processing_account_unbinding));
                                                    return super.onPreExecute();
                                                }

                                                @Override
                                                public void onSuccess(MReturnWXUser<WXUserInfo> result) {
                                                    // On success the wxLogined flag is cleared, the done
                                                    // label hidden and wxFlag reset, so the next click
                                                    // on the row starts binding again.
                                                    if (result.isSuccess()) {
                                                        ToastUtil.showMessage(mContext, getResources().getString(R.string.bind_account_unbind_success));
                                                        DJCacheUtil.keepBoolean(mContext, "wxLogined", false);
                                                        tv_wx_done.setVisibility(View.GONE);
                                                        wxFlag = false;
                                                        // When the server's message is "0", the user is
                                                        // logged out: push is stopped, LoginActivity is
                                                        // started, the HTTP session is removed, the app
                                                        // exits clearing all cache, and a basic sync request
                                                        // is sent whose errors are ignored.
                                                        if (result.getMessage().equals("0")) {
                                                            stopPushService();
                                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                                            startActivity(intent);
                                                            HttpClientFactory.removeSession();
                                                            mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
                                                            BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {
                                                                @Override
                                                                public void onSuccess(MBasicTransInfo result) {
                                                                    super.onSuccess(result);
                                                                }

                                                                @Override
                                                                public void onError(AppException exception) {
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        ToastUtil.showMessage(mContext, getResources().getString(R.string.bind_account_unbind_failed));
                                                    }
                                                    super.onSuccess(result);
                                                }

                                                @Override
                                                public void onHandleFinal() {
                                                    progressHide();
                                                    super.onHandleFinal();
                                                }
                                            });


                                            // The confirmation dialog is closed right after the
                                            // request is started, without waiting for its result.
                                            dialog.dismiss();

                                        }
                                    }, false);

                                    break;
                                default:
                                    break;
                            }
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });

                }

                break;

        }
    }

    /**
     * Registers this activity in the application's WeChat listener list, so the auth response
     * arrives at onBinded or onCancel. It then shows the binding progress and sends an auth
     * request with the user-info scope, tagged with state "bind".
     */
    private void wxLogin() {
        mApplication.getWxListeners().add(this);

        progressShow(getResources().getString(R.string.processing_binding), false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bind";
        wx_api.sendReq(req);
    }

    /**
     * Hides any progress dialog whenever the activity becomes visible again, such as on return
     * from the WeChat app after wxLogin.
     */
    @Override
    protected void onStart() {
        progressHide();
        super.onStart();
    }

    @Override
    protected void processLogic() {
        // wx_api is assigned only here, and the WeChat row click reads it.
        wx_api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(mContext));

        PersonService service = ServiceFactory.getPersonService(mContext);
        service.findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler) {

            @Override
            public boolean onPreExecute() {
                progressShow(getResources().getString(R.string.processing_info_getting));
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(List<MPersonAccount> data) {
                // WECHAT entries count only when the WeChat switch is on. The loop stops once both
                // kinds are found, and the flags are only ever set to true here. Example: for
                // [PHONE, WECHAT, PHONE], the first entry caches the number, the second caches the
                // names and breaks, and the third is never read. With two PHONE entries and no
                // WeChat account, the last number stays cached.
                for (int i = 0; i < data.size(); i++) {
                    if (Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
                        if (data.get(i).getType().equals("WECHAT")) {
                            DJCacheUtil.keep("wx_name", data.get(i).getNickName());
                            DJCacheUtil.keep("wx_username", data.get(i).getUsername());
                            wxFlag = true;
                            if (wxFlag && phoneFlag) break;
                        } else {
                            wxFlag = wxFlag;

                        }
                    }
                    if (data.get(i).getType().equals("PHONE")) {
                        DJCacheUtil.keep("phone_num", data.get(i).getUsername());
                        phoneFlag = true;
                        if (wxFlag && phoneFlag) break;
                    } else {
                        phoneFlag = phoneFlag;

                    }
                }
                // The labels follow the flags after the loop, so an empty list leaves both hidden.
                if (phoneFlag) {
                    tv_phone_done.setVisibility(View.VISIBLE);
                } else {
                    tv_phone_done.setVisibility(View.GONE);
                }
                if (wxFlag) {
                    tv_wx_done.setVisibility(View.VISIBLE);
                } else {
                    tv_wx_done.setVisibility(View.GONE);
                }

                super.onSuccess(data);
            }

            @Override
            public void onHandleFinal() {
                progressHide();

                super.onHandleFinal();
            }

            @Override
            public void onError(AppException exception) {
                super.onError(exception);
                // The default error handling runs first; the flag then blocks further clicks on
                // both rows.
                netError = true;
            }
        });

    }

    @Override
    public String getPageID() {
        return null;
    }

    /**
     * The stored push user ID is removed on the server only when it is non-empty, and success is
     * only logged. PushManager.stopWork runs in every case, without waiting for the server call to
     * finish.
     */
    private void stopPushService() {
        // 1. 解除绑定
        String userId = PushCacheManager.getInstance(mContext).getBDUserID();
        if (!StringUtil.isEmpty(userId)) {
            // 通知服务器
            PushService pushService = ServiceFactory.getThePushService(mContext);
            pushService.removePushDevice(userId, new DataCallbackHandler<Void, Void, Void>() {

                @Override
                public void onSuccess(Void data) {
                    super.onSuccess(data);
                    Logger.D(SettingActivity.class.toString(), "取消离线推送成功");
                }

                @Override
                public void onError(AppException exception) {

                    super.onError(exception);
                }
            });
        }

        // 2. 结束推送服务
        PushManager.stopWork(mContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs for any result code from the bind or change page. The loop stops at the
        // first PHONE entry. Each non-PHONE entry before it hides the label and clears the flag.
        // Example: [WECHAT, PHONE] ends with the flag true, [WECHAT] with false, and an empty list
        // leaves both unchanged. The cached phone_num is never cleared here.
        if (requestCode == 4112) {
            PersonService service = ServiceFactory.getPersonService(mContext);
            service.findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler) {

                @Override
                public void onSuccess(List<MPersonAccount> data) {
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getType().equals("PHONE")) {
                            DJCacheUtil.keep("phone_num", data.get(i).getUsername());
                            tv_phone_done.setVisibility(View.VISIBLE);
                            phoneFlag = true;
                            break;
                        } else {
                            tv_phone_done.setVisibility(View.GONE);
                            phoneFlag = false;
                        }
                    }

                    super.onSuccess(data);
                }

                @Override
                public void onError(AppException exception) {
                    super.onError(exception);

                }
            });


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the code from the WeChat auth response and posts it with the company key. On
     * success the server message is taken as the nickname and cached only when not blank, and
     * wxLogined is set to true. On failure, failType 0 selects one toast and any other value
     * another.
     */
    @Override
    public void onBinded(String code) {
        WXLoginService wxLoginService = ServiceFactory.getWXLoginInfoService(mContext);
        wxLoginService.bindWX(code, Configuration.getCompanyKey(mContext), new DataCallbackHandler<Void, Void, MReturnObject>() {
            @Override
            public boolean onPreExecute() {
                progressShow(getResources().getString(R.string.processing_binding), false);
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MReturnObject data) {
                if (data.isSuccess()) {
                    String nickName = data.getMessage();
                    if (StringUtil.isNotBlank(nickName)) {
                        DJCacheUtil.keep("wx_name", nickName);
                    }
                    tv_wx_done.setVisibility(View.VISIBLE);
                    progressHide();
                    wxFlag = true;
                    DJCacheUtil.keepBoolean(mContext, "wxLogined", true);
                } else {
                    wxFlag = false;
                    progressHide();
                    if (data.getFailType() == 0)
                    {
                        ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail2);
                    } else
                    {
                        ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail);
                    }

                }
                super.onSuccess(data);
            }

            @Override
            public void onError(AppException exception) {
                progressHide();
                super.onError(exception);
            }
        });
    }

    /**
     * Called when the WeChat auth is not completed; it only hides the progress started by wxLogin.
     */
    @Override
    public void onCancel() {
        progressHide();
    }
}
