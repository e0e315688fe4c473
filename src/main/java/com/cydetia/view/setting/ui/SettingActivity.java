/*
 * Settings screen that lets a signed-in user open account, address, blacklist, feedback, language,
 * about and intro pages, flip three per-user notification toggles, clear cached files, check for
 * an app update and log out. findView assigns the row and toggle fields and hides rows according
 * to customization flags. setListener and processLogic dereference those fields, so they depend on
 * findView having run first. Every click is routed to onClickEvent, which dispatches on the view
 * ID. cache_tv is shared by onResume, which shows the current cache size, and the clear-cache
 * task, which resets it.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

/**
 * 设置
 */
public class SettingActivity extends BaseTopActivity {

    /**
     * Clickable rows, assigned in findView; each one uses this activity as its click listener.
     */
    private RelativeLayout alter_rl, new_version_rl, cache_rl, about_rl, bind_account_rl, my_address_rl,
            feedback_rl, intro_rl,my_black_list_rl;

    private RelativeLayout rl_language_switch;

    /**
     * Label of the clear-cache row: onResume appends the measured size, and it goes back to the
     * plain text after a successful clear.
     */
    private TextView cache_tv;

    private TrackBackGroundButton logout_bt;

    /**
     * Person ID read once in loadLayout and used only for the change-password URL; the toggle keys
     * read the ID again on each use.
     */
    private String mUserID;
    
    /**
     * Sound, vibrate and save-traffic switches; the selected state mirrors whether the stored
     * per-user int equals 1.
     */
    private ImageView sound_iv,vibrate_iv,flow_iv;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.fragment_setting);
        mUserID = DJCacheUtil.readPersonID();
    }

    @Override
    protected void findView() {
        topbarView.setLeftImage(R.drawable.button_back);
        topbarView.setTitle(R.string.menu_setting);

        // 修改密码
        alter_rl = (RelativeLayout) findViewById(R.id.alter_rl);
        // Divider under the change-password row, kept local because it is only needed to hide it
        // along with that row.
        View alter_rl_line = findViewById(R.id.alter_rl_line);
        // 绑定账号
        bind_account_rl = (RelativeLayout) findViewById(R.id.bind_account_rl);
      //黑名单
        my_black_list_rl = (RelativeLayout) findViewById(R.id.my_black_list_rl);
        // 我的地址
        my_address_rl = (RelativeLayout) findViewById(R.id.my_address_rl);
        // 意见反馈
        feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
        // 检查新版本
        new_version_rl = (RelativeLayout) findViewById(R.id.new_version_rl);
        // 清除缓存
        cache_rl = (RelativeLayout) findViewById(R.id.cache_rl);
        cache_tv = (TextView) findViewById(R.id.cache_tv);
        // 关于我们
        about_rl = (RelativeLayout) findViewById(R.id.about_rl);
        // 欢迎页
        intro_rl = (RelativeLayout) findViewById(R.id.intro_rl);
        // 切换语言
        rl_language_switch = (RelativeLayout) findViewById(R.id.rl_language_switch);
        // 退出登陆
        logout_bt = (TrackBackGroundButton) findViewById(R.id.logout_bt);

        sound_iv = (ImageView) findViewById(R.id.sound_switch_iv);
        vibrate_iv = (ImageView) findViewById(R.id.vibrate_switch_iv);
        flow_iv = (ImageView) findViewById(R.id.flow_switch_iv);
        
        // The intro row stays visible only when the customization supports the intro switch.
        if (!Configuration.isCustomizationSupport(mContext, R.string.intro_switch)) {
            intro_rl.setVisibility(View.GONE);
        }

        // Feedback is hidden for any customized build, whatever other switches it has.
        if (Configuration.isCustomization(mContext)) {
            feedback_rl.setVisibility(View.GONE);
        }
        // Hiding the password row also hides its divider so no stray line is left in the list.
        if (!Configuration.isCustomizationSupport(mContext, R.string.modipassword_switch)) {
            alter_rl.setVisibility(View.GONE);
            alter_rl_line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // All listeners are this activity, so adding a row means registering it here and adding a
        // matching case to onClickEvent.
        topbarView.setLeftClickListener(this);

        alter_rl.setOnClickListener(this);
        bind_account_rl.setOnClickListener(this);
        // 我的地址
        my_address_rl.setOnClickListener(this);
      //黑名单
        my_black_list_rl.setOnClickListener(this);
        // 意见反馈
        feedback_rl.setOnClickListener(this);
        // 检查新版本
        new_version_rl.setOnClickListener(this);
        cache_rl.setOnClickListener(this);
        about_rl.setOnClickListener(this);
        intro_rl.setOnClickListener(this);
        rl_language_switch.setOnClickListener(this);
        logout_bt.setOnClickListener(this);
        sound_iv.setOnClickListener(this);
        vibrate_iv.setOnClickListener(this);
        flow_iv.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View view) {
        // IDs with no case fall through to default, which shows the not-implemented message.
        switch (view.getId()) {
        case R.id.topbar_left:
            finish();
            break;
        // 修改密码
        case R.id.alter_rl:
            // Any experience state other than ExpStateNo counts as an experience user, who gets a
            // hint and no page.
            if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {//体验用户
                DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
                break;
            }
            Intent alterIntent = new Intent(mContext, WebActivity.class);
            alterIntent.putExtra("category", 3);
            alterIntent.putExtra("title", getResources().getString(R.string.setting_change_password));
            // URL is the configured modify page plus a personID query parameter taken from
            // mUserID.
            alterIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.modify) + "?personID=" + mUserID);
            startActivity(alterIntent);
            break;
        // 绑定账号
        case R.id.bind_account_rl:
            if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {//体验用户
                DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
                break;
            }
            Intent bindIntent = new Intent(mContext, BindAccountActivity.class);
            startActivity(bindIntent);
            break;

        // 我的地址
        case R.id.my_address_rl:
            Intent addressIntent = new Intent(mContext, WebActivity.class);
            // The access token is read at click time and appended as a query parameter to the web
            // host plus address path.
            addressIntent.putExtra("category", 21);
            addressIntent.putExtra("title", getResources().getString(R.string.title_my_address));
            addressIntent.putExtra("web_url", BaseConfiguration.getWebHost(mContext) + getResources().getString(R.string.my_address_path)
                    + "?access_token=" + DJCacheUtil.readToken());
            startActivity(addressIntent);
            break;
         //我的黑名单
        case R.id.my_black_list_rl:
            Intent blackIntent = new Intent(mContext, BlackPersonsListActivity.class);
            startActivity(blackIntent);
            break;                                    
        // 声音
        case R.id.sound_switch_iv:
            // The key combines the current person ID with SoundMode, so each account keeps its own
            // value; with nothing stored the read returns 1, so a first tap stores 0 and deselects
            // the icon, and any stored value other than 1 becomes 1.
            int soundswitch = CacheAppData.readInt(mContext,
                    StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1);
            if(soundswitch ==1){
                soundswitch = 0;
            }else{
                soundswitch = 1;
            }
            CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), soundswitch);
            sound_iv.setSelected((soundswitch == 1)?true:false);
            break;

        // 振动 
        case R.id.vibrate_switch_iv:
            // Same read-flip-store pattern as sound, under the VibrateMode key.
            int vibrateswitch = CacheAppData.readInt(mContext,
                    StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1);
            if(vibrateswitch ==1){
                vibrateswitch = 0;
            }else{
                vibrateswitch = 1;
            }
            CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), vibrateswitch);
            vibrate_iv.setSelected((vibrateswitch == 1)?true:false);
            
            break;

        // 省流量 
        case R.id.flow_switch_iv:
            // Same pattern under SaveTrafficMode; default 1 means the switch starts selected.
            int flowswitch = CacheAppData.readInt(mContext,
                    StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1);
            if(flowswitch ==1){
                flowswitch = 0;
            }else{
                flowswitch = 1;
            }
            CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), flowswitch);
            flow_iv.setSelected((flowswitch == 1)?true:false);
            
            break;
            
        // 切换语言
        case R.id.rl_language_switch:
            Intent languageIntent = new Intent(mContext, LanguageSwitchActivity.class);
            startActivity(languageIntent);
            break;

        // 意见反馈
        case R.id.feedback_rl:
            Intent feedBackIntent = new Intent(mContext, WebActivity.class);
            feedBackIntent.putExtra("category", 6);
            feedBackIntent.putExtra("title", getResources().getString(R.string.setting_advice_feedback));
            feedBackIntent.putExtra("web_url",
                    BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show) + getString(R.string.form_feedback));
            startActivity(feedBackIntent);
            break;

        // 清除缓存
        case R.id.cache_rl:
            // Cancel only dismisses; confirm runs the clear in the background.
            showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_cache_clear),
                    getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clearing runs only when the SD card check passes, otherwise a
                            // message asks the user to check the card.
                            if (SDCardUtil.checkSDCardState()) {
                                // Progress is shown before the task starts and hidden in
                                // onPostExecute whatever the result.
                                progressShow(getResources().getString(R.string.processing_waiting), false);
                                new AsyncTask<Void, Void, Boolean>() {

                                    @Override
                                    protected Boolean doInBackground(Void... params) {

                                        // 清理图片缓存空间
                                        ImageLoader.clearCache();

                                        // With && the download folder is deleted only if deleting
                                        // the update folder returned true; a false from either
                                        // gives false.
                                        return FileUtil.deleteFile(FileUtil.getUpdateFolder())
                                                && FileUtil.deleteFile(FileUtil.getDownloadFolder());
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean result) {
                                        progressHide();
                                        // Boolean.TRUE.equals also covers a null result; on false
                                        // no message appears and the label keeps its old size.
                                        if (Boolean.TRUE.equals(result)) {
                                            DJToastUtil.showCrouton(mContext, getResources().getString(R.string.setting_clear_success));
                                            cache_tv.setText(getResources().getString(R.string.setting_clear_cache));
                                        }
                                    }

                                }.execute();
                            } else {
                                DJToastUtil.showMessage(mContext, getResources().getString(R.string.setting_check_sdcard));
                            }
                        }
                    });
            break;

        // 检查新版本
        case R.id.new_version_rl:
            // Experience users cannot check for updates and get the same hint as for the password
            // row.
            if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {//体验用户
                DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
                break;
            }
            UpdateManager updateManager = UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {

                @Override
                public void onFinish() {

                }

                @Override
                public void onInstall() {
                    // 退出应用
                    mApplication.exitApp(null);
                }
            }, false);
            updateManager.checkAppUpdate(mContext, true);
            break;

        // 关于我们
        case R.id.about_rl:
            Intent aboutIntent = new Intent(mContext, AboutActivity.class);
            startActivity(aboutIntent);
            break;

        // 欢迎页
        case R.id.intro_rl:
            Intent intent = new Intent(mContext, IntroActivity.class);
            // Both string arrays go to IntroActivity as extras named background and image.
            String[] backGrounds = mContext.getResources().getStringArray(R.array.intro_background);
            String[] imageLogos = mContext.getResources().getStringArray(R.array.intro_logo);
            intent.putExtra("background", backGrounds);
            intent.putExtra("image", imageLogos);
            startActivity(intent);
            // Zero resources turn off the transition animation, so the intro replaces this screen
            // without a visible slide.
            overridePendingTransition(0, 0);
            break;

        // 退出登录
        case R.id.logout_bt:

            // Cancel only dismisses; confirm runs the logout sequence below, in this order.
            showConfirmPrompt(getResources().getString(R.string.prompt_exit_sure), getResources().getString(R.string.btn_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 停止百度推送
                            stopPushService();

                            // Login screen is started before exitApp is called.
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);

                            HttpClientFactory.removeSession();

                            // ClearTypeAll is passed so exitApp clears all cached user data types.
                            mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);

                            // Errors from this basic call are ignored and success only runs the
                            // default handling.
                            BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

                                @Override
                                public void onError(AppException e) {

                                }

                                @Override
                                public void onSuccess(MBasicTransInfo t) {
                                    super.onSuccess(t);
                                	
                                }
                            });
                            
                            
                            // The IM connection is closed only when the IM switch is supported.
                            if (Configuration.isSupport(mContext, R.string.im_switch)) {
                            	ConnectRongUtils.disconectRong(mContext);
                            }
                        }
                    });
            break;
        default:
            DJToastUtil.showMessage(mContext, getResources().getString(R.string.setting_unfulfilled));
            break;
        }

    }

    @Override
    protected void processLogic() {

        // Restores each switch from storage; a switch shows selected when its stored value is 1 or
        // nothing has been stored yet, since 1 is the default.
        sound_iv.setSelected((CacheAppData.readInt(mContext,
                StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1)?true:false);
        vibrate_iv.setSelected((CacheAppData.readInt(mContext,
                StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1)?true:false);
        flow_iv.setSelected((CacheAppData.readInt(mContext,
                StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) == 1)?true:false);
    }

    @Override
    protected void onResume() {
        try {
            // Displayed size is the download folder plus the image cache directory, e.g. 1024 +
            // 2048 bytes gives 3072 passed to the formatter.
            long appSize = FileUtil.getFileSize(FileUtil.getDownloadFolder());
            long cacheSize = FileUtil.getFileSize(ImageLoader.getCacheDirectory());
            long size = appSize + cacheSize;

            // With a size of 0 the label keeps the text set by the layout.
            if (size > 0) {
                String formatSize = FileUtil.FormetFileSize(size);
                cache_tv.setText(getResources().getString(R.string.setting_clear_cache) + "(" + formatSize + ")");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * 退出登录时关闭Push服务
     */
    private void stopPushService() {
        // A remove-device request is sent only when a push user ID is cached; stopWork below runs
        // in every case.
        String userID = PushCacheManager.getInstance(mContext).getBDUserID();
        if (!StringUtil.isEmpty(userID)) {
            PushService pushService = ServiceFactory.getThePushService(mContext);
            // The callback wraps the activity's errorHandler, so failures go through onError's
            // default handling; success only writes a debug log.
            pushService.removePushDevice(userID, new DataCallbackHandler<Void, Void, Void>(errorHandler) {
                @Override
                public void onSuccess(Void t) {
                    super.onSuccess(t);
                    Logger.D(SettingActivity.class.toString(), SettingActivity.this.getResources().getString(R.string.setting_cancle_push_success));
                }

                @Override
                public void onError(AppException e) {
                    super.onError(e);
                }
            });

        }
        PushManager.stopWork(mContext);
    }

    @Override
    public String getPageID() {
        // Fixed ID that identifies this screen as Setting.
        return "Setting";
    }
}
