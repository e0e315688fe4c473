/*
 * Base screen that sets up shared app objects, listens for app broadcasts and manages the top bar
 * for subclasses. It keeps a stored count of started screens so that push work starts once the
 * last one stops. A theme broadcast re-colours every view in customViews. An auth broadcast opens
 * a single confirm dialog whose button clears all data and opens the login screen. A kick
 * broadcast does the same, and kickFlag forces that re-login at the next pause if the dialog was
 * not confirmed. The top-bar setters all forward to topbarView and do nothing while it is null.
 */
package com.cydetia.view.main.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基础Activity
 */
public abstract class CydetiaBaseActivity extends BaseActivity {
    /**
     * Built from the runtime class, so each subclass gets its own simple name as its tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected GlobalApplication mApplication;
    protected LayoutInflater inflater;
    protected TopbarView topbarView;
    protected CacheAppData cacheApp;
    protected SkinManager skinManager;
    /**
     * Typed as Object because it holds two unrelated kinds of entry, IRefreshView and CustomView,
     * which refreshCustomViews tells apart with instanceof.
     */
    protected List<Object> customViews = new ArrayList<Object>();

    protected ThemeReceiver themeReceiver;
    private CommonReceiver authReceiver;
    /**
     * Set when a kicked-offline broadcast arrives and cleared by the dialog button, so onPause can
     * tell whether a re-login is still owed.
     */
    private boolean kickFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already set for any code
        // that runs from within it.
        mApplication = (GlobalApplication) getApplication();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cacheApp = CacheAppData.getInstance(this);
        skinManager = SkinManager.getInstance(this);
        super.onCreate(savedInstanceState);

        // The theme receiver stays registered from here until onDestroy, so screens in the
        // background also get re-coloured when the theme changes.
        themeReceiver = new ThemeReceiver();
        IntentFilter themeFilter = new IntentFilter();
        themeFilter.addAction("theme");
        registerAppReceiver(themeReceiver, themeFilter);
    }

    /**
     * On Android 13 and later the not-exported flag means only broadcasts sent from inside the app
     * reach the receiver. Older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Counts this Activity as active.
     * 记录当前活动的Activity数量
     */
    @Override
    protected void onStart() {
        // The count is kept in persistent cache and shared by every screen. Example: A is open
        // (count 1) and starts B. B's onStart raises it to 2 before A's onStop drops it to 1, so
        // the count only reaches 0 when no screen is left started.
        int num = CacheAppData.readInt(mContext, "activeActivity", 0);
        CacheAppData.keepInt(mContext, "activeActivity", (num + 1));
        /* to record this Activity's(Page) open-status 记录此page启动状态 **/
        if (canLog) {
            MLogger.onStart(mContext, getPageID());
        }
        super.onStart();
    }

    /**
     * Counts this Activity as no longer active; starts push work when none is left.
     * 记录当前活动的Activity数量，全部停止时启动推送
     */
    @Override
    protected void onStop() {
        /* to record Activity's exit status 记录page退出参数 **/
        if (canLog) {
            MLogger.onStop(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
        }
        // The decrement is done on a local copy first, so the push check sees the new value before
        // it is saved.
        int num = CacheAppData.readInt(mContext, "activeActivity", 0);
        num--;
        // Push work starts only when no screen is left started, a token is stored, and getMISEXP
        // returns ExpStateNo. For example, backgrounding the last screen takes the count from 1 to
        // 0 and triggers it.
        if (num <= 0 && !StringUtil.isEmpty(DJCacheUtil.readToken()) && Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
            PushManager.startWork(mContext, 0, Configuration.getPushKey(mContext));
        }
        // The value saved can be negative if stops outnumber starts. Because the test is num <= 0,
        // the check still fires in that case.
        CacheAppData.keepInt(mContext, "activeActivity", num);
        super.onStop();
    }

    @Override
    protected void onResume() {
        // 注册自定义广播（AuthReceiver）
        if (authReceiver == null) {
            // Registered on resume and removed on pause, so message and auth broadcasts are only
            // handled while this screen is in the foreground. The null check stops a second
            // registration.
            authReceiver = new CommonReceiver();
            IntentFilter msgFilter = new IntentFilter();
            msgFilter.addAction("authorized");
            msgFilter.addAction("message");
            registerAppReceiver(authReceiver, msgFilter);
        }
        super.onResume();
    }

    @Override
    protected void refreshTheme() {
        // The inherited refresh runs first, then every registered custom view is re-coloured.
        super.refreshTheme();
        refreshCustomViews();
    }

    @Override
    protected void onPause() {
        if (authReceiver != null) {
            // Setting the field back to null lets the next onResume register a fresh receiver.
            unregisterReceiver(authReceiver);
            authReceiver = null;
        }
        if (kickFlag) {
            // This always clears the flag. It runs when a kick arrived but the dialog was not
            // confirmed before the screen paused, so the user still ends up on the login screen.
            kickFlag = !kickFlag;
            reLogin();
        }
        super.onPause();
    }

    /**
     * Views that implement IRefreshView refresh themselves. CustomView entries are changed by
     * their type code, using the colour in getValue. Other types of entry are skipped.
     */
    protected void refreshCustomViews() {
        if (!customViews.isEmpty()) {
            for (Object item : customViews) {
                // 如果自定义View有提供了更新的方法
                if (item instanceof IRefreshView) {
                    IRefreshView refreshView = (IRefreshView) item;
                    refreshView.refreshView();
                } else if (item instanceof CustomView) {
                    CustomView customView = (CustomView) item;
                    switch (customView.getType()) {
                        case Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR:
                            customView.getCustomView().setBackgroundColor(customView.getValue());
                            break;
                        case Constants.CUSTOMVIEW_TYPE_TEXTVIEWCOLOR:
                            // The TEXTVIEWCOLOR type requires the wrapped view to be a TextView
                            // for this cast to hold.
                            TextView textView = (TextView) customView.getCustomView();
                            textView.setTextColor(customView.getValue());
                            break;
                        // ListView需要去更新它的Adapter以改变主题
                        case Constants.CUSTOMVIEW_TYPE_LISTVIEW:
                            ListView listView = (ListView) customView.getCustomView();
                            // With header or footer views, ListView wraps the real adapter in a
                            // HeaderViewListAdapter. The inner adapter is notified so its rows
                            // redraw with the new theme.
                            if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                                HeaderViewListAdapter tempAdapter = (HeaderViewListAdapter) listView.getAdapter();
                                BaseAdapter adapter = (BaseAdapter) tempAdapter.getWrappedAdapter();
                                adapter.notifyDataSetChanged();
                            } else {
                                // Without a wrapper, the adapter must be an MBaseAdapter for this
                                // cast to hold.
                                MBaseAdapter adapter = (MBaseAdapter) listView.getAdapter();
                                adapter.notifyDataSetChanged();
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Theme updates stop here, and the custom view list is emptied so it no longer holds
        // references to its views.
        super.onDestroy();
        if (themeReceiver != null) {
            unregisterReceiver(themeReceiver);
        }
        if (!customViews.isEmpty()) {
            customViews.clear();
        }
    }

    /**
     * show a Toast with an error image
     *
     * @param text 吐丝内容
     */
    public void showErrorToast(String text) {
        if (text != null) {
            DJToastUtil.showImageToast(mContext, text, R.drawable.prompt_error, 0);
        }
    }

    /**
     * show a Toast without image
     *
     * @param text 吐丝内容
     */
    public void showShortToast(String text) {
        if (text != null) {
            DJToastUtil.showMessage(mContext, text);
        }
    }

    /**
     * show comfirm Dialog
     * 显示确认对话框。
     *
     * @param message        显示对话框内容
     * @param negativeText   否定按钮文字
     * @param negativeAction 否定按钮操作
     * @param positiveText   肯定按钮文字
     * @param positiveAction 肯定按钮操作
     */
    public void showConfirmPrompt(String message, String negativeText, DialogInterface.OnClickListener negativeAction, String positiveText, DialogInterface.OnClickListener positiveAction) {
        showConfirmPrompt(null, message, negativeText, negativeAction, positiveText, positiveAction);
    }

    /**
     * show comfirm Dialog
     * 显示确认对话框。
     *
     * @param title          标题
     * @param message        显示对话框内容
     * @param negativeText   否定按钮文字
     * @param negativeAction 否定按钮操作
     * @param positiveText   肯定按钮文字
     * @param positiveAction 肯定按钮操作
     */
    @Override
    public void showConfirmPrompt(String title, String message, String negativeText, DialogInterface.OnClickListener negativeAction, String positiveText, DialogInterface.OnClickListener positiveAction) {
        // Only one dialog is shown at a time, using the inherited alertDialog field. If one is
        // already showing, the new request is dropped without notice.
        if (alertDialog == null || !alertDialog.isShowing()) {
            alertDialog = DialogUtil.showAlert(mContext, title, message, negativeText, negativeAction, positiveText, positiveAction, false);
        }
    }


    public void showAlert(Context context, String title, List<String> data, DialogUtil.OnDialogItemClickListener alertDo, DialogInterface.OnCancelListener onCancel) {
        if (alertDialog == null || !alertDialog.isShowing()) {
            // The list dialog uses the same single-dialog guard, and its cancel button text comes
            // from btn_cancel.
            alertDialog = DialogUtil.showAlert(mContext, title, data, getResources().getString(R.string.btn_cancel), alertDo, onCancel);
        }
    }

    @Override
    public void receiverAuth() {
        // Null negative text and action leave the dialog with only the confirm button, and that
        // button leads to a re-login.
        showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_relogin), null, null,
                getResources().getString(R.string.btn_submit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reLogin();
                    }
                });
    }

    @SuppressLint("SimpleDateFormat")
    public void receiverKicked() {
        // Set before the dialog opens, so leaving the screen without confirming still leads to a
        // re-login in onPause.
        kickFlag = true;
        // 发现其他端登录，需注销、退出、注销账号信息
        Date date = new Date();
        // The pattern gives a 24-hour year-month-day hour:minute:second time, placed between the
        // two kicked-offline strings of the message.
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String LgTime = sdformat.format(date);
        showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.tips_kicked_front) + LgTime + getResources().getString(R.string.tips_kicked_end), null, null,
                getResources().getString(R.string.btn_submit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared before reLogin, so the pause caused by opening the login screen
                        // does not start a second re-login.
                        kickFlag = false;
                        reLogin();
                    }
                });
    }

    /**
     * Clears every cached data type, opens the login screen pre-filled with the username, then
     * disconnects the IM connection.
     */
    private void reLogin() {
        // 清除了所有数据
        mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
        // 重新登录
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("Username", CacheAppData.read(mContext, "Username"));
        // The password is only passed when getMISEXP returns ExpStateNo.
        if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
            intent.putExtra("Password", CacheAppData.read(mContext, "Password"));
        }
        startActivity(intent);
        ConnectRongUtils.disconectRong(mContext);
    }

    protected class CommonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "message" action shows its "msg" extra as a crouton if it is not empty. An
            // "authorized" action is routed by its "type" extra, and any other type is ignored.
            if ("message".equals(intent.getAction())) {
                String msgText = intent.getStringExtra("msg");
                if (!StringUtil.isEmpty(msgText)) {
                    DJToastUtil.showCrouton(CydetiaBaseActivity.this, msgText);
                }
            } else if ("authorized".equals(intent.getAction())) {
                if ("authorized_invalid".equals(intent.getStringExtra("type"))) {
                    receiverAuth();
                } else if ("kicked_offline".equals(intent.getStringExtra("type"))) {
                    receiverKicked();
                }
            }
        }
    }

    private class ThemeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action filter in onCreate already limits this receiver to "theme", and the
            // action is checked again here.
            if ("theme".equals(intent.getAction())) {
                refreshTheme();
            }
        }
    }

    /**
     * Null views are dropped. Duplicates are not checked, so a view added twice is refreshed
     * twice.
     */
    public void addCustomViews(IRefreshView view) {
        if (view != null) {
            customViews.add(view);
        }
    }


    public void addCustomViews(CustomView view) {
        if (view != null) {
            customViews.add(view);
        }
    }

    /**
     * 设置左边的View
     *
     * @param view
     */
    public void setLeftView(View view) {
        // Nothing in this class assigns topbarView, so this and every top-bar setter below does
        // nothing until a subclass sets it.
        if (topbarView != null) {
            topbarView.setLeftView(view);
        }
    }

    /**
     * 设置左边点击事件
     *
     * @param onClickListener
     */
    public void setLeftClickListener(View.OnClickListener onClickListener) {
        if (topbarView != null) {
            topbarView.setLeftClickListener(onClickListener);
        }
    }

    /**
     * 设置标题的点击事件
     */
    public void setCenterClickListener(View.OnClickListener onClickListener) {
        if (topbarView != null) {
            topbarView.setCenterClickListener(onClickListener);
        }
    }

    /**
     * 设置右边的View
     *
     * @param view
     */
    public void setRightView(View view) {
        if (topbarView != null) {
            topbarView.setRightView(view);
        }
    }

    /**
     * 设置右边的点击事件
     *
     * @param onClickListener
     */
    public void setRightClickListener(View.OnClickListener onClickListener) {
        if (topbarView != null) {
            topbarView.setRightClickListener(onClickListener);
        }
    }

    /**
     * 为左边的图片设置资源
     *
     * @param resID
     */
    public void setLeftImage(int resID) {
        if (topbarView != null) {
            topbarView.setLeftImage(resID);
        }
    }

    public void setLeftImageVisibility(int visibility) {
        if (topbarView != null) {
            topbarView.setLeftImageVisibility(visibility);
        }
    }

    /**
     * 为右边的图片设置资源
     *
     * @param resID
     */
    public void setRightImage(int resID) {
        if (topbarView != null) {
            topbarView.setRightImage(resID);
        }
    }

    public void setRightImageVisibility(int visibility) {
        if (topbarView != null) {
            topbarView.setRightImageVisibility(visibility);
        }
    }

    public void setRightClickEnable(boolean isEnable) {
        if (topbarView != null) {
            topbarView.setRightClickEnable(isEnable);
        }
    }

    /**
     * 为右边的TextView设置文本
     *
     * @param text
     */
    public void setRightTV(String text) {
        if (topbarView != null) {
            topbarView.setRightTV(text);
        }
    }

    /**
     * 为右边的TextView设置文本
     *
     * @param res
     */
    public void setRightTV(int res) {
        if (topbarView != null) {
            topbarView.setRightTV(res);
        }
    }

    public void setRightIC(int res) {
        if (topbarView != null) {
            topbarView.setRightIC(res);
        }
    }

    public void setLeftIC(int res) {
        if (topbarView != null) {
            topbarView.setLeftIC(res);
        }
    }

    public void setLeftICVisibility(int visibility) {
        if (topbarView != null) {
            topbarView.setLeftICVisibility(visibility);
        }
    }

    public void setRightEnable(boolean isEnable) {
        if (topbarView != null) {
            topbarView.setRightEnable(isEnable);
        }
    }

    public void setRightICVisibility(int visibility) {
        if (topbarView != null) {
            topbarView.setRightICVisibility(visibility);
        }
    }

    public void setRightTVVisibility(int visibility) {
        if (topbarView != null) {
            topbarView.setRightTVVisibility(visibility);
        }
    }

    /**
     * 为右边的TextView设置点击事件
     *
     * @param onClickListener
     */
    public void setRightTVClickListener(View.OnClickListener onClickListener) {
        if (topbarView != null) {
            topbarView.setRightTVClickListener(onClickListener);
        }
    }

    /**
     * 为中间标题设置文字
     *
     * @param titleRes
     */
    @Override
    public void setTitle(int titleRes) {
        // Overrides the Activity method without calling super, so the title goes to the top bar
        // and not to the window title.
        if (topbarView != null) {
            topbarView.setTitle(titleRes);
        }
    }

    /**
     * 为中间标题设置文字
     *
     * @param title
     */
    public void setTitle(String title) {
        if (topbarView != null) {
            topbarView.setTitle(title);
        }
    }

    public TopbarView getTopbarView() {
        return topbarView;
    }


    /**
     * Hides or shows the whole top bar, using View visibility constants.
     */
    public void setTopbarVisibility(int visibility) {
        if (topbarView != null) {
            topbarView.setVisibility(visibility);
        }
    }

}
