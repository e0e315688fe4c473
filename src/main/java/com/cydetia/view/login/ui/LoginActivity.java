/*
 * Drives the sign-in screen. It fills the fields from the launching intent or the cache, then logs
 * the user in with a password, with a verification code requested for an 11-digit number when the
 * login_switch resource is 1, from scanned or registration credentials, or through WeChat
 * authorization. onClickEvent dispatches the buttons and processLogin chooses between the code
 * exchange and a direct toLogin call. toLogin is where every route ends: it caches the name, picks
 * the next screen from the returned person card and usually finishes this activity. InputHandler
 * switches the header when the keyboard resizes the layout and ticks the resend countdown, sharing
 * count with the click handler and sendVcode.
 */
package com.cydetia.view.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.ResizeLayout;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Also acts as a WeChat bind listener: wxLogin adds it to the application's listener list so the
 * authorization code comes back through onBinded, or a cancel through onCancel.
 */
public class LoginActivity extends CydetiaBaseActivity implements
        IWXBindListener {

    /**
     * What codes for InputHandler: MSG_RESIZE carries SMALLER or BIGGER in arg1, and
     * VCODE_COUNT_DOWN is one tick of the resend countdown.
     */
    private static final int MSG_RESIZE = 0x01;
    private static final int VCODE_COUNT_DOWN = 0x65;

    private ResizeLayout resize_layout;
    private EditText user_name;
    private EditText user_password;
    private View login;
    private RelativeLayout logo_small;
    private RelativeLayout logo_big;
    private RelativeLayout input_rl;
    private View nosubmit;
    private View scan_submit;

    private View register_line;
    private TextView register;
    private TextView forget;
    private RelativeLayout bottom;
    private TextView forget2;
    private View wx_login_line;
    private RelativeLayout wx_login;
    private IWXAPI wx_api;
    private InputMethodManager inputManager;
    /**
     * Created with the activity, so it binds to the looper of the main thread and its messages may
     * touch views directly.
     */
    private InputHandler mHandler = new InputHandler();
    private ImageView text_clear;
    private ImageView text_view;
    /**
     * Flipped by the eye icon; true shows the password as plain text.
     */
    private boolean isPasswordView = false;
    
    /**
     * Snapshot of both fields, taken on a login or code request; sendVcode reads the number from
     * userName, so it must be set before that call.
     */
    private String userName;
    private String userPassword;
    private TrackBackGroundButton vcode_view;
    /**
     * Seconds left before another code may be requested; set to 60 by the code button and lowered
     * once per handler tick.
     */
    private int count;
    
    /**
     * Prefill values from the launching intent; mUsername falls back to the cached name and is
     * read again from cache before a WeChat login.
     */
    private String mUsername;
    private String mPassword;
    /**
     * When the caller supplies a community, toLogin stores it as the current one instead of the
     * user's default.
     */
    private String mCommunityID;
    private String mCommunityName;
    /**
     * Launch marker from the "from" extra, -1 when absent; 2 triggers auto-login and carries the
     * share bundle on to the next screen.
     */
    private int mFrom;

    /**
     * Values placed in arg1 of MSG_RESIZE: SMALLER collapses the header, BIGGER restores it.
     */
    private static final int SMALLER = 0x02;
    private static final int BIGGER = 0x01;
    /**
     * True from sending the WeChat request until the next onStart, so the waiting spinner shown by
     * wxLogin is cleared when the user comes back.
     */
    private boolean isWXLoginIng = false;
    
    /**
     * 0 for password login, 1 for verification-code login; parsed from the login_switch resource
     * in processLogic.
     */
    private int login_switch = 0;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_login);
        setSwipeBackEnable(false);
        mFrom = this.getIntent().getIntExtra("from", -1);//获取从其他界面跳转过来标识
    }

    @Override
    protected void findView() {
        resize_layout = (ResizeLayout) findViewById(R.id.resize_layout);
        user_name = (EditText) findViewById(R.id.user_name);
        user_password = (EditText) findViewById(R.id.user_password);
        login = findViewById(R.id.login);
        logo_small = (RelativeLayout) findViewById(R.id.activity_login_logo_small);
        logo_big = (RelativeLayout) findViewById(R.id.activity_login_logo_big);
        input_rl = (RelativeLayout) findViewById(R.id.input_rl);
        nosubmit = findViewById(R.id.nosubmit);
        scan_submit = findViewById(R.id.scan_submit);
        register_line = findViewById(R.id.register_line);
        register = (TextView) findViewById(R.id.register);
        forget = (TextView) findViewById(R.id.forget);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        forget2 = (TextView) findViewById(R.id.forget2);
        wx_login_line = findViewById(R.id.wx_login_line);
        wx_login = (RelativeLayout) findViewById(R.id.wx_login);
        text_clear = (ImageView) findViewById(R.id.text_clear);
        text_view = (ImageView) findViewById(R.id.text_view);
        vcode_view = (TrackBackGroundButton) findViewById(R.id.vcode_view);
        
        inputManager = (InputMethodManager)user_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        
        // Each feature switch hides its entry points when off; for registration and WeChat the
        // divider is hidden with the button so no lone separator remains.
        if (!Configuration.isCustomizationSupport(mContext, R.string.register_switch)) {
            register.setVisibility(View.GONE);
            register_line.setVisibility(View.GONE);
        }
        
        if (!Configuration.isWXLoginSupport(mContext, R.string.regWeixin_switch)) {
            wx_login.setVisibility(View.GONE);
            wx_login_line.setVisibility(View.GONE);
        }
        
        if (!Configuration.isQRLoginSupport(mContext, R.string.qrcode_login_switch)) {
            scan_submit.setVisibility(View.GONE);
        }
        
        if(!Configuration.isSupport(mContext, R.string.modipassword_switch)){//忘记密码继续用图标
            forget.setVisibility(View.GONE);
            forget2.setVisibility(View.GONE);
        }
        
        // The trial entry is removed here only for customized builds lacking the tiyan switch;
        // InputHandler hides it again for customized builds after every message, because the
        // BIGGER branch makes it visible.
        if (Configuration.isCustomization(mContext)) {
            if (!Configuration.isCustomizationSupport(mContext, R.string.tiyan_switch)) {
                nosubmit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                // A shrink, such as the keyboard opening, posts SMALLER at once.
                if (h < oldh) {
                    change = SMALLER;
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
                // A grow posts BIGGER only when it exceeds the softkey_valve dimension; with a
                // threshold of 100px, a 40px grow leaves the compact layout in place. On a shrink
                // the offset is negative, so with a positive threshold only the SMALLER message is
                // sent.
                int offset = h - oldh;
                if (offset > getResources().getDimension(R.dimen.softkey_valve)) {// 防止键盘多次弹出收回时页面多次刷新
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
            }
        });
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        forget2.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        nosubmit.setOnClickListener(this);
        scan_submit.setOnClickListener(this);
        resize_layout.setOnClickListener(this);
        text_clear.setOnClickListener(this);
        text_view.setOnClickListener(this);
        user_name.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	
            }

            @Override
            public void afterTextChanged(Editable s) {
               
                // The clear icon shows only while the name field has text; tapping it empties both
                // fields.
                if ("".equals(s.toString())) {
                    text_clear.setVisibility(View.GONE);
                } else {
                    text_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        
        user_password.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only in password mode does typing show or hide the eye icon; in code mode its
                // visibility is left as it is.
                if(login_switch == 0){
                    if ("".equals(s.toString())) {
                        text_view.setVisibility(View.GONE);
                    } else {
                        text_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        
    }
    
    /**
     * Serves both the keyboard-driven header switch and the one-second countdown, all on the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                // BIGGER restores the large logo, trial entry and bottom bar; when password change
                // is enabled, the inline forget link is shown only in the compact layout.
                if (msg.arg1 == BIGGER) {
                    logo_small.setVisibility(View.GONE);
                    logo_big.setVisibility(View.VISIBLE);
                    nosubmit.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                    if(Configuration.isSupport(mContext, R.string.modipassword_switch)){//忘记密码继续用图标
                        forget.setVisibility(View.GONE);
                    }
                } else {
                    logo_big.setVisibility(View.GONE);
                    logo_small.setVisibility(View.VISIBLE);
                    nosubmit.setVisibility(View.GONE);
                    bottom.setVisibility(View.GONE);
                    if (Configuration.isSupport(mContext, R.string.modipassword_switch)) {//忘记密码继续用图标
                        forget.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case VCODE_COUNT_DOWN:
                // Each tick disables the button, lowers count and reposts itself one second later.
                // Starting from 60, the first tick shows 59 and the sixtieth reaches 0, which
                // re-enables the button and restores its label.
                vcode_view.setEnabled(false);
                -- count;
                if(count<=0){
                    vcode_view.setEnabled(true);
                    vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
                    // Drops any tick still queued so the countdown stops cleanly.
                    mHandler.removeMessages(VCODE_COUNT_DOWN);
                }else{
                    vcode_view.getRightText().setText(count+mContext.getResources().getString(R.string.login_vcode_count));
                    mHandler.sendEmptyMessageDelayed(VCODE_COUNT_DOWN, 1000);
                }
                break;
            default:
                break;
            }
            if (Configuration.isCustomization(mContext)) {
                // 定制化中不允许试用
                nosubmit.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
        case R.id.resize_layout:
            // Tapping the background hides the keyboard, which can fire the resize listener and
            // restore the large header.
            inputManager.hideSoftInputFromWindow(user_name.getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case R.id.nosubmit: // 免费试用提交
            IntentUtil.openTemplateList(mContext, Constants.WEB_COMMUNITY_TEMPLATE_NO_SUBMIT);
            break;
        case R.id.forget:
        case R.id.forget2:
            // The company key is appended after "&" here, while the registration address below
            // appends it after "?".
            IntentUtil.openWeb(mContext,
                    Configuration.getWebUrl(mContext, R.string.forget) + "&customID=" + getString(R.string.company_key));
            break;
        case R.id.scan_submit:
            // The scan screen is told it is in login mode; the credentials it returns arrive in
            // onActivityResult under REQUEST_SCAN_LOGIN.
            Intent intent = new Intent(this, QrcodeScanActivity.class);
            intent.putExtra("scan_login", true);
            startActivityForResult(intent, Constants.REQUEST_SCAN_LOGIN);
            break;
        case R.id.register:
            Intent register = new Intent(mContext, WebActivity.class);
            register.putExtra("category", Constants.WEB_REGISTER);
            register.putExtra("title", this.getResources().getString(R.string.btn_reg_new));
            register.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.register) + "?customID=" + getString(R.string.company_key));
            // Request code 1 matches the registration case in onActivityResult.
            startActivityForResult(register, 1);
            break;
        case R.id.login:
            // An empty name or password, or no network, stops with a toast; in code mode the
            // password field holds the code.
            userName = user_name.getText().toString();
            userPassword = user_password.getText().toString();
            if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userPassword)) {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_not_null));
            } else {
                // 检测网络
                if (!NetUtil.hasNetwork(mContext)) {
                    DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_check_net));
                } else {
                    // 执行登录
                    processLogin(userName, userPassword, false);
                }
            }
            break;
        case R.id.wx_login:
            // WeChat must be installed and support the API, or only a toast is shown.
            if (wx_api.isWXAppInstalled() && wx_api.isWXAppSupportAPI()) {
                boolean wx_logined = CacheAppData.readBoolean(mContext, "wxLogined", false);
                mUsername = CacheAppData.read(mContext, "Username");
                // A user with a cached name who has never logged in through WeChat is asked to
                // confirm first. The flag is set on confirm, so the prompt appears once, and
                // onBinded sets it too after a successful exchange.
                if (!StringUtil.isEmpty(mUsername) && !wx_logined) {
                    DialogUtil.showAlert(mContext, getResources().getString(R.string.prompt_login_wechat),
                            getResources().getString(R.string.login_return_login), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, getResources().getString(R.string.btn_login_wechat), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    wxLogin();
                                    CacheAppData.keepBoolean(mContext, "wxLogined", true);
                                    dialog.dismiss();
                                }
                            }, true);
                } else {
                    wxLogin();
                }
            } else {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.login_nonsupport_wechat));
            }
            break;
        case R.id.text_clear:
            user_name.setText("");
            user_password.setText("");
            break;
            
        case R.id.text_view:
            // Toggles between visible-password input and masked text input and swaps the eye icon
            // to match.
            isPasswordView = !isPasswordView ? true : false;
            if (isPasswordView) {
                user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                text_view.setImageResource(R.drawable.text_pressed);
            } else {
                user_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                text_view.setImageResource(R.drawable.text_normal);
            }
            // Puts the caret back at the end of the text after the input type changes.
            user_password.setSelection(user_password.getEditableText().length());
            break;
            
        case R.id.vcode_view:
            userName = user_name.getText().toString();
            userPassword = user_password.getText().toString();
            // Only an 11-character, all-digit name counts as a phone number; for example 12345 or
            // a name containing a letter is rejected before any countdown starts.
            if(StringUtil.isEmpty(userName) ||userName.length()!=11 ||!TextUtils.isDigitsOnly(userName)){
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.hint_input_phone));
                return;
            }
            
            // count is set before the first tick is queued, and that tick runs after this click
            // returns. The request is sent in parallel, and sendVcode cancels the countdown if it
            // fails.
            count = 60;
            mHandler.sendEmptyMessage(VCODE_COUNT_DOWN);
            sendVcode();
            break;
            
        default:
            break;
        }
    }

    @Override
    protected void processLogic() {
        // 从注册界面和忘记密码界面返回
        wx_api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(mContext));
        
        Intent intent = getIntent();
        mUsername = intent.getStringExtra("Username");
        if(StringUtil.isEmpty(mUsername)){
            // The cached name is the one toLogin stored, with any _vCode suffix removed.
            mUsername = CacheAppData.read(mContext, "Username");
        }
        mPassword = intent.getStringExtra("Password");
        mCommunityID = intent.getStringExtra("communityID");
        mCommunityName = intent.getStringExtra("communityName");
        if (!StringUtil.isEmpty(mUsername)) {
        	user_name.setText(mUsername);
        }
        if (!StringUtil.isEmpty(mPassword)) {
        	user_password.setText(mPassword);
        }
        
        if (mFrom == 2) {
            if (!StringUtil.isEmpty(mUsername) && !StringUtil.isEmpty(mPassword)) {
                onClickEvent(findViewById(R.id.login));
            }
        }
        
        // A non-numeric value throws in parseInt and is caught. This leaves login_switch at 0 and
        // loginSwitch uncalled, so the layout's own hints and input type remain.
        String loginType = getString(R.string.login_switch);
        if(loginType!=null){
            try {
                login_switch = Integer.parseInt(loginType);
                loginSwitch(login_switch);
            } catch (Exception e) {
            }
            
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 注册和扫码返回登录需要继续跳转
        switch (requestCode) {
        case 1:// 注册
        case Constants.REQUEST_SCAN_LOGIN:
            if ((1 == resultCode || Constants.RESULT_SCAN_LOGIN == resultCode) && data != null) {
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                if (!StringUtil.isEmpty(username)) {
                    user_name.setText(username);
                    if (!StringUtil.isEmpty(password)) {
                        user_password.setText(password);
                        // The login click reads the fields again, so they must be filled before
                        // this call.
                        onClickEvent(findViewById(R.id.login));
                    }
                }
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * In code mode, regByVcode first exchanges the number and code for server-issued content.
     * toLogin then logs in as the number plus _vCode with that content as the password; for
     * example, number N with any code becomes a login as N_vCode. In password mode the typed
     * values go straight to toLogin.
     */
    private void processLogin(final String uName, final String uPassword, final boolean isThird) {
    	if (login_switch == 1) {
    	    LoginService loginService = ServiceFactory.getLoginService(mContext);
            loginService.regByVcode(uName, getString(R.string.company_key), uPassword, 
            		new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>() {
    			@Override
                public void onSuccess(MReturnData<String> result) {
                    if(result.isSuccess()){
                        toLogin(uName + "_vCode", result.getContent(), isThird, true);
                    } else {
                        // Fail type -1 and -2 get their own messages; any other failure shows the
                        // generic prompt.
                        if(result.getFailType() == -1){
                            ToastUtil.showMessage(mContext, getResources().getString(R.string.login_vcode_failed_errorCode));
                        } else if(result.getFailType() == -2){
                            ToastUtil.showMessage(mContext, getResources().getString(R.string.login_vcode_failed_invaliduser));
                        } else {
                            ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
                        }
                    }
                    super.onSuccess(result);
                }
    		});
    	} else {
    		toLogin(uName, uPassword, isThird, false);
    	}
    }
    
    /**
     * Resets the trial flag, logs in while a progress spinner shows, and picks the next screen
     * from the returned person card. isThird marks a WeChat login, whose credentials are not
     * cached; vCodeFalg marks a code login, whose password is not cached.
     */
    private void toLogin(final String uName, final String uPassword, final boolean isThird, final boolean vCodeFalg) {

        Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
        // 使用服务登录APP
        LoginService loginService = ServiceFactory.getLoginService(mContext);
        loginService.login( uName, uPassword, new DefaultDataCallbackHandler<Void, Void, MPersonCard>(errorHandler) {
            @Override
            public boolean onPreExecute() {
                progressShow(getResources().getString(R.string.processing_logining), false);
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MPersonCard personCard) {
                super.onSuccess(personCard);
                if (!isThird) {// 非微信登录缓存用户名
                	// replaceAll takes a regular expression, but _vCode has no special characters,
                	// so the suffix is stripped literally and the plain number is cached.
                	CacheAppData.keep(mContext, "Username", uName.replaceAll("_vCode", ""));
                    if(!vCodeFalg){
                        // 缓存密码
                        CacheAppData.keep(mContext, "Password", uPassword);
                    }
                }
                // A card counts as valid only with a non-empty person ID and a non-null name.
                if (personCard != null && !StringUtil.isEmpty(personCard.getpID()) && personCard.getpName() != null) {
                    if (StringUtil.isEmpty(personCard.getcID())) { // 若用户没有默认社区
                        // Without a default community and with joining switched off, the user only
                        // sees an alert, and confirming clears every cache.
                        if (!Configuration.isCustomizationSupport(mContext, R.string.join_community_switch)) {
                            DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.hint_no_community), null,
                                    null, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
                                        }
                                    }, false);
                        } else {
                            // Otherwise the community picker replaces this screen, receiving the
                            // launch marker and, for mFrom 2, the share bundle.
                            Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                            intent.putExtra("from", mFrom);
                            intent.putExtra("category", 1);
                            if(mFrom == 2){
                            	SystemShareUtil.transShareBundle(intent, getIntent());
                            }
                            startActivityForResult(intent, 0);
                            finish();
                        }
                    } else {
                        // A community passed in by the caller wins; the card's default is stored
                        // only when no community ID is cached yet.
                        if (mCommunityID != null) {
                            // 缓存社区ID
                            DJCacheUtil.keepCommunityID(mCommunityID);
                            DJCacheUtil.keep("communityName", mCommunityName);
                        } else if (StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
                            // 默认社区
                            DJCacheUtil.keepCommunityID(personCard.getcID());
                        }
                        Intent intent = new Intent();
                        intent.setClass(mContext, MainActivity.class);
                        // From the share flow the user lands on MCommunityActivity with the share
                        // bundle; otherwise on MainActivity.
                        if (mFrom == 2) {
                            intent.setClass(mContext, MCommunityActivity.class);
                            if(mFrom == 2){
                            	SystemShareUtil.transShareBundle(intent, getIntent());
                            }else {
                            	intent.putExtra("from", 5);
							}
                        }
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A card missing its ID or name is treated as a failure and shows the e3000
                    // error text.
                    Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                    DJToastUtil.showMessage(mContext, ErrorCode.e3000.desc());
                }
            }

            @Override
            public void onError(AppException e) {
                // The trial flag is reset again on error before the base handler reports it.
                Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                super.onError(e);
            }

        });
    }

    @Override
    public String getPageID() {
        return "Login";
    }

    /**
     * Registers this activity in the application's WeChat listener list, shows a spinner and opens
     * WeChat asking for the snsapi_userinfo scope, with state "login" tagging the request. The
     * result comes back later through onBinded or onCancel.
     */
    private void wxLogin() {
        isWXLoginIng = true;
        mApplication.getWxListeners().add(this);
        progressShow(getResources().getString(R.string.processing_waiting), false);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        wx_api.sendReq(req);
    }


    @Override
    protected void onStart() {
    	// Returning from WeChat triggers onStart, where the waiting spinner from wxLogin is hidden
    	// once.
    	if(isWXLoginIng){
    		progressHide();
            isWXLoginIng = false;
    	}
        super.onStart();
    }

    @Override
    public void onBinded(String wx_code) {
        if (StringUtil.isNotEmpty(wx_code)) {
            WXLoginService wxLoginInfoService = ServiceFactory.getWXLoginInfoService(mContext);
            wxLoginInfoService.getWXLoginInfo(wx_code , Configuration.getCompanyKey(mContext),
                    new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>(errorHandler) {

                        @Override
                        public boolean onPreExecute() {
                            // Uses the separate WeChat progress dialog, shown before the request
                            // and hidden in onHandleFinal whatever the outcome.
                            ProgressLoading.progressWXShow(mContext, getResources().getString(R.string.processing_logining), false);
                            return super.onPreExecute();
                        }

                        @Override
                        public void onHandleFinal() {
                            ProgressLoading.progressWXHide();
                            super.onHandleFinal();
                        }

                        @Override
                        public void onSuccess(MReturnWXUser<WXUserInfo> result) {
                            if (result.isSuccess()) {
                            	WXUserInfo info = result.getContent();
                            	if(info!=null){
                            		toLogin(info.getUsername(), info.getPassword(), true, false);
                            	}
                                // The wxLogined flag is set on any successful response, including
                                // one that carries no user info.
                                CacheAppData.keepBoolean(mContext, "wxLogined", true);
                            } else {
                                ToastUtil.showMessage(mContext, getResources().getString(R.string.login_wechat_failed));
                            }
                            super.onSuccess(result);
                        }

                    });
        }
    }

    @Override
    public void onCancel() {
        progressHide();
    }
    
    /**
     * 登录类型设置
     * @param type 登录类型类标识
     */
    protected void loginSwitch(int type) {
    	// Type 1 shows the code button, wires it to onClickEvent, switches the hints to phone and
    	// code, and makes the code visible. Any other value restores the password layout and
    	// unhooks the button.
    	switch (type) {
		case 1:
			vcode_view.setVisibility(View.VISIBLE);
			vcode_view.setOnClickListener(this);
			user_name.setHint(getString(R.string.hint_input_phone));
			user_password.setHint(getString(R.string.hint_input_vcode));
			user_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			break;
		default:
			vcode_view.setVisibility(View.GONE);
			vcode_view.setOnClickListener(null);
			user_name.setHint(getString(R.string.hint_input_username));
			user_password.setHint(getString(R.string.hint_input_password));
			user_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			break;
		}
    }
    
    /**
     * Requests a code for the number stored in userName. On a failed result or an error the
     * countdown is cancelled and the button re-enabled at once, so the user can retry.
     */
    protected void sendVcode(){
    	LoginService loginService = ServiceFactory.getLoginService(mContext);
    	loginService.sendVcode(userName, getString(R.string.company_key),
    			new DefaultDataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {

			@Override
			public void onSuccess(MReturnData<Boolean> result) {
				if(!result.isSuccess()){
					vcode_view.setEnabled(true);
					vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
		            mHandler.removeMessages(VCODE_COUNT_DOWN);
					ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
	            }
				super.onSuccess(result);
			}

			@Override
	        public void onError(AppException e) {
	            vcode_view.setEnabled(true);
	            vcode_view.getRightText().setText(mContext.getResources().getString(R.string.login_vcode));
	            mHandler.removeMessages(VCODE_COUNT_DOWN);
	            super.onError(e);
	        }
		});
    }
}
