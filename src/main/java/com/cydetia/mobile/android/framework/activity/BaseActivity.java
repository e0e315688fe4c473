/*
 * Base class for the app's activities: it registers each instance with BaseApplication, shows
 * one-time tip dialogs driven by shared-preference flags, enables left-edge swipe-back and applies
 * the cached language. Subclasses build their screen through the abstract hooks, which run in a
 * fixed order from onCreate. Clicks pass through a debounce before reaching onClickEvent. Page
 * start and stop times stored on the application decide when MLogger begins a new session and when
 * it ends. errorHandler maps AppException codes to toasts or to a re-login dialog that is shared
 * by all activities.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.ViewDragHelper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.update.UpdateUtil;
import com.cydetia.mobile.android.libs.CustomDialog;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.android.libs.app.SwipeBackActivity;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.framework.R;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("deprecation")
public abstract class BaseActivity extends SwipeBackActivity implements
		View.OnClickListener {

	/**
	 * Static, so at most one re-login dialog exists across all activities; it is cleared on login
	 * success or cancel.
	 */
	private static boolean isShowing = false;
	
	protected BaseApplication mBaseApplication;

	protected Context mContext;

	protected Dialog alertDialog;

	/**
	 * Shared failure handler for service callbacks; handleFinal and handleError both hide the
	 * shared progress dialog first.
	 */
	public ITaskHandler errorHandler = new ITaskHandler() {

		public void handleFinal() {
			ProgressLoading.progressHide();
		}

		public void handleError(AppException ex) {
			ProgressLoading.progressHide();
			int cd = ex.getErrorCode();
			// The order of checks matters: codes 8000 and 9000 always toast their description, and
			// a pending update check then takes priority over every other code, including 1003.
			if (cd == 8000 || cd == 9000) {
				ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(cd));
			} else if (UpdateUtil.checkIsUpdate(DJUtil.application())) {
				ToastUtil.showMessage(DJUtil.application(),
						ErrorCode.e3006.content());
			} else if (cd == 1003) {
				// Code 1003 reopens the login dialog, unless the update check above already
				// matched.
				receiverAuth();
			} else {
				ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(cd));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBaseApplication = (BaseApplication) getApplication();
		mBaseApplication.addActivity(this);

		mContext = this;
		
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// For MainActivity with slid_tip_show set, the commits record it as current_activity and
		// set new_activity before the check below reads them. MainActivity itself therefore never
		// shows the start tip, because current_activity now equals its own name.
		if (getClass().getSimpleName().equals("MainActivity")){
			if (sp.getBoolean("slid_tip_show", false)){
				sp.edit().putString("current_activity",getClass().getSimpleName()).commit();
				sp.edit().putBoolean("new_activity", true).commit();
			}
		}

		String currentCls = getClass().getSimpleName();
		// 每次启动只弹一次框 且记录当前界面类名 如果没有变化则不弹框
		if (sp.getBoolean("start_part", true)
				&& !sp.getString("current_activity", "").equals(currentCls)
				&& sp.getBoolean("new_activity", false)) {
			// The start tip is skipped for the listed screens. Clearing start_part and
			// new_activity means it is shown at most once until those flags are set again.
			if (!currentCls.equals("SplashActivity")
					&& !currentCls.equals("MenuActivity")
					&& !currentCls.equals("WebActivity")
					&& !currentCls.equals("ImageActivity")
					&& !currentCls.equals("ShareActivity")
					&& !currentCls.equals("NewActivity")
					&& !currentCls.equals("NewFormActivity")
					&& !currentCls.equals("NewPushActivity")
					&& !currentCls.equals("QrcodeScanActivity")
					&& !currentCls.equals("QrcodeScanActivity")
					&& !currentCls.equals("MapSelectActivity")
					&& !currentCls.equals("LoginActivity")
					&& !currentCls.equals("IntroActivity")) {
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setEnvent(R.drawable.ic_tip_start);
				sp.edit().putBoolean("start_part", false).commit();
				sp.edit().putBoolean("new_activity", false).commit();
			}
		}
		// The swipe layout must be fetched before initView, because subclasses can use
		// mSwipeBackLayout in their hooks.
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		initView();
		
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				// Settling records show_over, which the next onResume turns into the "over" tip.
				// Returning to idle clears it, so a swipe that springs back leaves no tip.
				if (state == ViewDragHelper.STATE_SETTLING && sp.getBoolean("slid_tip_show", false)){
					sp.edit().putBoolean("show_over", true).commit();
				}
				if (state == ViewDragHelper.STATE_IDLE && sp.getBoolean("slid_tip_show", false)){
					sp.edit().putBoolean("show_over", false).commit();
				}
			}
			
			@Override
			public void onScrollOverThreshold() {
				
			}
			
			@Override
			public void onEdgeTouch(int edgeFlag) {
				
			}
		});
		
		// Runs after initView, so it also re-saves the cached language on every creation.
		String language = CacheAppData.read(mContext, "language");
		switchLanguage(language);
	}
	
	@Override
	protected void onResume() {
		// sp is always set here, because onCreate runs before onResume. Showing this tip also
		// clears slid_tip_show, which ends the swipe-tip sequence.
		if(sp.getBoolean("show_over", false)){
			CustomDialog dialog = new CustomDialog(mContext);
			dialog.setEnvent(R.drawable.iv_tip_over);
			sp.edit().putBoolean("show_over", false).commit();
			sp.edit().putBoolean("slid_tip_show", false).commit();
		}
		super.onResume();
	}

	/**
	 * Subclass hooks run in this order: layout, view lookup, listeners, logic, custom views and
	 * theme. A hook that depends on views found earlier relies on this order.
	 */
	private void initView() {
		loadLayout();

		findView();

		setListener();

		processLogic();

		addCutomeViews();

		refreshTheme();
	}

	protected void addCutomeViews() {

	}

	/**
	 * Final, so every click goes through the debounce. Subclasses handle clicks in onClickEvent.
	 */
	public final void onClick(View v) {
		if (!isFastClick(v)) {
			onClickEvent(v);
		}
	}

	protected View lastClickView;

	protected long lastClick;

	/**
	 * Repeated clicks on the same view id within 1000 ms are dropped. The time is measured from
	 * the last accepted click, so clicks at 0, 800 and 1200 ms give accepted, dropped, accepted.
	 */
	protected boolean isFastClick(View view) {
		if (lastClickView != null && lastClickView.getId() == view.getId()
				&& (System.currentTimeMillis() - lastClick) <= 1000) {
			return true;
		}
		// Only accepted clicks update the reference view and time.
		lastClickView = view;
		lastClick = System.currentTimeMillis();
		return false;
	}

	/** 刷新主题 */
	protected void refreshTheme() {

	}

	abstract protected void loadLayout();

	abstract protected void findView();

	abstract protected void setListener();

	abstract protected void processLogic();

	abstract protected void onClickEvent(View view);

	@Override
	protected void onDestroy() {
		// The progress dialog is static and shared. It is dismissed only when its base context is
		// this activity, so destroying one activity does not hide a dialog that another activity
		// owns.
		if (ProgressLoading.getProgressDialog() != null
				&& ((ContextWrapper) ProgressLoading.getProgressDialog().getContext()).getBaseContext() == mContext) {
			ProgressLoading.progressHide();
		}

		mBaseApplication.removeActivity(this);

		// The MLogger session ends only when the last registered activity is destroyed.
		if (mBaseApplication.isEmptyActivityList()) {
			MLogger.end(getApplicationContext());
		}

		super.onDestroy();
	}
	
	/**
	 * Default shared preferences, assigned in onCreate and used for the tip flags.
	 */
	protected SharedPreferences sp;
	
	protected boolean canLog = true;

	/**
	 * 显示progress
	 * 
	 * @param msg
	 *            显示提示信息
	 */
	public void progressShow(String msg) {
		progressShow(msg, true);
	}

	/**
	 * 显示progress
	 */
	public void progressShow(String msg, boolean isCancelable) {

		// A finishing activity gets no progress dialog.
		if (isFinishing()) {
			return;
		}

		ProgressLoading.progressShow(mContext, msg, isCancelable);
	}

	/**
	 * 隐藏progress
	 */
	public void progressHide() {
		ProgressLoading.progressHide();
	}

	/**
	 * 显示确认框
	 * 
	 * @param title
	 * @param message
	 * @param nBtnStr
	 * @param negListener
	 * @param pBtnStr
	 * @param posListener
	 */
	public void showConfirmPrompt(String title, String message,
			String nBtnStr, final DialogInterface.OnClickListener negListener, String pBtnStr,
			final DialogInterface.OnClickListener posListener) {
		// While a prompt is showing, later calls are ignored rather than stacked.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = new AlertDialog.Builder(mContext).setTitle(title)
					.setMessage(message).setNegativeButton(nBtnStr, negListener)
					.setPositiveButton(pBtnStr, posListener).show();
		}
	}

	/**
	 * Subclasses return the identifier of their page.
	 */
	public abstract String getPageID();

	public void setCanLog(boolean canLog) {
		this.canLog = canLog;
	}

	protected SwipeBackLayout mSwipeBackLayout;

	/**
	 * Returns null by default; subclasses may override it.
	 */
	public String getTagName() {
		return null;
	}

	public Map<String, Object> getExtended() {
		return null;
	}

	@Override
	protected void onStart() {
		// onStop stores the stop time on the application, and onStart resets it to 0.
		// MLogger.begin runs only when more than 30 s passed between a stop and the next start,
		// for example a stop at t and a start at t+31000 ms.
		Long stopTime = mBaseApplication.getPageStopTime();
		if (stopTime > 0 && new Date().getTime() - stopTime > 30 * 1000) {
			MLogger.begin(mContext);
		}
		mBaseApplication.setPageStopTime(0L);
		super.onStart();
	}

	@Override
	protected void onStop() {
		mBaseApplication.setPageStopTime(new Date().getTime());
		super.onStop();
	}
	
	public void receiverAuth() {
		// The isShowing guard makes repeat calls, including those from errorHandler during a
		// failed login, reuse the open dialog.
		if (!isShowing) {
			isShowing = true;
			// The dialog is built on the application context, not on this activity. It therefore
			// needs the system-alert window type set below.
			final Dialog dlg = new Dialog(DJUtil.application(), R.style.Dialog);
			LayoutInflater inflater = (LayoutInflater) DJUtil.application()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 获取自定义Dialog布局中的控件
			RelativeLayout layout1 = (RelativeLayout) inflater.inflate(
					R.layout.fr_activity_login_sample, null);
			TextView message = (TextView) layout1.findViewById(R.id.message);
			final TextView usernameView = (TextView) layout1
					.findViewById(R.id.username);
			final TextView passwordView = (TextView) layout1
					.findViewById(R.id.password);
			Button login = (Button) layout1.findViewById(R.id.login);
			message.setText("您长时间未登录，帮您重新登录");
			// Username and password are prefilled from the values CacheAppData holds under those
			// keys.
			usernameView.setText(CacheAppData.read(DJUtil.application(),
					"Username"));
			passwordView.setText(CacheAppData.read(DJUtil.application(),
					"Password"));
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The network check and the non-empty check run before any request; a failure
					// shows a toast and leaves the dialog open.
					if (!NetUtil.checkNet(DJUtil.application())) {
						ToastUtil.showMessage(DJUtil.application(), "请检查网络");
						return;
					}
					String username = usernameView.getText().toString();
					String password = passwordView.getText().toString();
					if (StringUtil.isEmpty(username)
							|| StringUtil.isEmpty(password)) {
						ToastUtil.showMessage(DJUtil.application(), "用户名或密码不能为空");
						return;
					}
					OauthService service = BaseServiceFactory
							.getOauthService(DJUtil.application());
					// Failures go to errorHandler, which shows a toast and keeps this dialog open.
					service.oauth(username, password,
							new DefaultDataCallbackHandler<Void, Void, AccessToken>(
									errorHandler) {

								@Override
								public void onSuccess(AccessToken token) {
									// On success the token is stored, then the guard is cleared
									// before the dialog is dismissed.
									AccessTokenKeeper.keep(token);
									isShowing = false;
									dlg.dismiss();
								}
							});
				}
			});
			dlg.setContentView(layout1);
			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.gravity = Gravity.CENTER;
			// 267 dip is converted to pixels for the current screen density.
			lp.width = PhoneUtil.dip2px(DJUtil.application(), 267);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dlg.onWindowAttributesChanged(lp);
			dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dlg.setCancelable(true);
			dlg.show();
			// Cancel clears the guard so a later 1003 error can open the dialog again.
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					isShowing=false;
					
				}
			});
		}
	}
	
	@Override
    public Resources getResources() {
        Resources res = super.getResources();    
        Configuration config=res.getConfiguration();
        // The font scale is forced to 1.0 on every call, so system font-size settings do not
        // change text size.
        config.fontScale = 1.0f;
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }
	
	protected void switchLanguage(String language){
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Only "en" selects English. Any other value, including null, selects Simplified Chinese.
		if (language !=null && language.equals("en")){
			config.locale = Locale.ENGLISH;
		}else {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		resources.updateConfiguration(config, dm);
		// The given value is written back unchanged, null included.
		CacheAppData.keep(mContext, "language", language);
	}
	
	
}
