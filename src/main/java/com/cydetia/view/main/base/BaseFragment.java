/*
 * Base for the app's fragments: it fixes their setup order and ties each one to a
 * CydetiaBaseActivity host for toasts, progress and confirm dialogs, and the top bar. onCreateView
 * inflates the layout from getContentView. onViewCreated then binds the host, registers a receiver
 * for the "theme" action, and runs initData, findView, setListener, processLogic and
 * addCutomeViews before the first refreshTheme. refreshTheme reapplies colors or refreshes every
 * entry in customViews, and the receiver runs it again on each theme broadcast. Clicks pass
 * through a one-second per-id debounce before reaching onClickEvent, and onStart and onStop log
 * page begin and end under getPageID unless setCanLog(false) was called.
 */
package com.cydetia.view.main.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.SkinManager;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected ThemeReceiver themeReceiver;
	protected ITaskHandler errorHandler;
	protected CydetiaBaseActivity mActivity;
	protected Context mContext;
	protected View mView;
	/**
	 * Gates both page logs in onStart and onStop; true by default.
	 */
	private boolean canLog = true;

	protected SkinManager skinManager;
	protected AttachDelegate attachDelegate;
	/**
	 * Holds only the IRefreshView or CustomView entries added through addCustomViews; cleared in
	 * onDestroyView.
	 */
	protected List<Object> customViews = new ArrayList<Object>();

	protected abstract int getContentView();

	protected abstract void processLogic();

	protected abstract void findView();

	protected void addCutomeViews() {
	}

	protected abstract void setListener();

	protected abstract void onClickEvent(View v);

	public abstract String getPageID();

	protected abstract void initData(Bundle savedInstanceState);

	protected GlobalApplication mApplication;
	/**
	 * 防止同一控件在1秒内被多次点击
	 */
	protected long lastClick;
	/**
	 * Together with lastClick, records the view of the last accepted click; isFastClick compares
	 * by view id, not by view identity.
	 */
	protected View lastClickView;

	/**
	 * 在Activity的onCreate()方法完成后调用
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in mView so findViewById below can search this fragment's own layout; that method
		// depends on this having run.
		mView = inflater.inflate(getContentView(), container, false);
		return mView;
	}

	/**
	 * View已创建后调动 所有对于View有加载的操作，都在此方法中进行
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host activity is not a CydetiaBaseActivity.
		// mContext and errorHandler are set only here, and onStart, which the framework calls
		// after this, uses mContext for the page log.
		mActivity = (CydetiaBaseActivity) getActivity();
		mContext = mActivity;
		mApplication = (GlobalApplication) mActivity.getApplication();
		skinManager = SkinManager.getInstance(mContext);
		errorHandler = mActivity.errorHandler;
		themeReceiver = new ThemeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("theme");
		// Registered on the activity, so it must be unregistered on that same activity, which
		// onDestroyView does.
		mActivity.registerReceiver(themeReceiver, filter);
		initView(savedInstanceState);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 初始化布局方法
	 * 
	 * @param savedInstanceState
	 */
	private void initView(Bundle savedInstanceState) {
		// Data is initialized first so findView, setListener and processLogic can use it.
		// addCutomeViews runs before refreshTheme so the views it registers are themed on first
		// display.
		initData(savedInstanceState);
		findView();
		setListener();
		processLogic();
		addCutomeViews();
		refreshTheme();
	}

	@Override
	public void onClick(View v) {
		// A suppressed click is dropped and never reaches onClickEvent.
		if (isFastClick(v)) {
		} else {
			onClickEvent(v);
		}
	}

	/**
	 * Returns true when v has the same id as the last accepted click and no more than 1000 ms have
	 * passed. Only accepted clicks move the window: for clicks on one id at 0, 800 and 1100 ms,
	 * the one at 800 is suppressed (800 ≤ 1000) and the one at 1100 is accepted (1100 > 1000). A
	 * click on a different id is always accepted and becomes the new reference, so alternating
	 * between two views is never suppressed.
	 */
	protected boolean isFastClick(View v) {
		boolean res = false;
		if (lastClickView != null && lastClickView.getId() == v.getId()) {
			if ((System.currentTimeMillis() - lastClick) > 1000) {
				lastClickView = v;
				lastClick = System.currentTimeMillis();
			} else {
				res = true;
			}
		} else {
			lastClickView = v;
			lastClick = System.currentTimeMillis();
		}
		return res;
	}

	protected void refreshTheme() {
		if (!customViews.isEmpty()) {
			for (Object obj : customViews) {
				// IRefreshView is checked first, so an object that is also a CustomView only gets
				// refreshView.
				if (obj instanceof IRefreshView) {
					IRefreshView refreshView = (IRefreshView) obj;
					refreshView.refreshView();
				} else if (obj instanceof CustomView) {
					CustomView customView = (CustomView) obj;
					// 0: 背景色, 1: 文字颜色, 99: 刷新列表
					switch (customView.getType()) {
					case Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR:
						customView.getCustomView().setBackgroundColor(customView.getValue());
						break;
					case Constants.CUSTOMVIEW_TYPE_TEXTVIEWCOLOR:
						// The cast assumes every entry of the text color type wraps a TextView.
						TextView textView = (TextView) customView.getCustomView();
						textView.setTextColor(customView.getValue());
						break;
					case Constants.CUSTOMVIEW_TYPE_LISTVIEW:
						ListView listView = (ListView) customView.getCustomView();
						// A ListView with headers or footers wraps its adapter in a
						// HeaderViewListAdapter, so the real adapter is unwrapped before being
						// told to redraw. Otherwise the adapter is assumed to be an MBaseAdapter.
						if (listView.getAdapter() instanceof HeaderViewListAdapter) {
							HeaderViewListAdapter tempAdapter = (HeaderViewListAdapter) listView.getAdapter();
							BaseAdapter adapter = (BaseAdapter) tempAdapter.getWrappedAdapter();
							adapter.notifyDataSetChanged();
						} else {
							MBaseAdapter adapter = (MBaseAdapter) listView.getAdapter();
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
			}
		}
	}

	@SuppressWarnings("unused")
	private class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "theme" action triggers a refresh, matching the filter set up in
			// onViewCreated.
			if ("theme".equals(intent.getAction())) {
				refreshTheme();
			}
		}
	}

	/**
	 * 显示一个短暂的Toast提示
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unused")
	protected void showToast(String msg) {
		// A null message shows nothing.
		if (null != msg) {
			mActivity.showShortToast(msg);
		}
	}

	public void showImageToast(String msg) {
		if (null != msg) {
			mActivity.showErrorToast(msg);
		}
	}

	/**
	 * 显示一个确认对话框
	 */
	@SuppressWarnings("unused")
	protected void showConfirmPrompt(String title, String message, String negativeText,
			DialogInterface.OnClickListener errorOnClickListener, String positiveText,
			DialogInterface.OnClickListener confirmClickListener) {
		if (null != mActivity) {
			mActivity.showConfirmPrompt(title, message, negativeText, errorOnClickListener, positiveText, confirmClickListener);
		}

	}

	/**
	 * 显示一个等待状态对话框
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unused")
	protected void showProgressLoading(String msg, boolean cancelable) {
		if (null != mActivity) {
			mActivity.progressShow(msg, cancelable);
		}
	}

	@SuppressWarnings("unused")
	public void showAlert(Context context, String title, List<String> list, DialogUtil.OnDialogItemClickListener alertDo,
			DialogInterface.OnCancelListener cancelListener) {
		if (null != mActivity) {
			mActivity.showAlert(context, title, list, alertDo, cancelListener);
		}
	}

	/**
	 * 隐藏ProgressDialog
	 */
	@SuppressWarnings("unused")
	protected void hideProgressLoading() {
		if (null != mActivity) {
			mActivity.progressHide();
		}
	}

	@Override
	public void onDestroy() {
		// Hides the shared progress dialog only when it belongs to this fragment's activity, so a
		// dialog from another screen stays up; the dialog's context is assumed to be a
		// ContextWrapper.
		if (ProgressLoading.getProgressDialog() != null
				&& ((ContextWrapper) ProgressLoading.getProgressDialog().getContext()).getBaseContext() == mActivity) {
			hideProgressLoading();
		}
		// onDestroyView nulls themeReceiver after unregistering it, so this runs only if that did
		// not happen; Android throws IllegalArgumentException when unregistering a receiver that
		// is not registered.
		if (null != themeReceiver) {
			mActivity.unregisterReceiver(themeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (null != themeReceiver) {
			mActivity.unregisterReceiver(themeReceiver);
			themeReceiver = null;
		}
		// Emptied along with the view hierarchy, so a later refreshTheme cannot touch views from a
		// destroyed layout.
		customViews.clear();
		super.onDestroyView();
	}

	public void setCanLog(boolean canLog) {
		this.canLog = canLog;
	}

	/**
	 * Returns null by default, so the page-end log carries no tag; subclasses override this and
	 * getExtended to add data.
	 */
	public String getTagName() {
		return null;
	}

	public Map<String, Object> getExtended() {
		return null;
	}

	@Override
	public void onStart() {
		if (canLog == true) {
			// getPageID is abstract, so each subclass supplies the page name used by both the
			// begin and the end events.
			MLogger.onPageBegin(mContext, getPageID());
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		if (canLog == true) {
			// The end event also records the cached community ID.
			MLogger.onPageEnd(mContext, DJCacheUtil.readCommunityID(), getPageID(), getTagName(), getExtended());
		}
		super.onStop();
	}

	/***
	 * 切换到当前Fragment时触发
	 */
	public void onStartFragment() {

	}

	/**
	 * 切换到其他Fragment时触发
	 */
	public void onStopFragment() {

	}

	/**
	 * 点击返回键触发，如果当前Fragment处理，return true，由Fragment处理，否则return false，交给Activity处理。
	 */
	public boolean goBack() {
		// By default the back key is left to the activity.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 强制刷新，由子类实现
	 */
	public void onForceRefresh() {
	}

	public View findViewById(int id) {
		// Searches only this fragment's inflated layout; calling it before onCreateView throws
		// NullPointerException because mView is still null.
		return mView.findViewById(id);
	}

	/**
	 * 切换社区触发操作
	 */
	public void switchCommunity() {

	}

	public void showShortToast(String textStr) {
		// Unlike most delegates below, this and the progress helpers do not check mActivity, so
		// they must not be called before onViewCreated.
		mActivity.showShortToast(textStr);
	}

	public void progressShow(String textStr) {
		// Defaults to a cancelable dialog.
		progressShow(textStr, true);
	}

	public void progressShow(String textStr, boolean cancelable) {
		mActivity.progressShow(textStr, cancelable);
	}

	public void progressHide() {
		mActivity.progressHide();
	}

	public void addCustomViews(IRefreshView customView) {
		if (customView != null) {
			customViews.add(customView);
		}
	}

	public void addCustomViews(CustomView customView) {
		if (customView != null) {
			customViews.add(customView);
		}
	}

	/**
	 * The null checks make these top bar delegates no-ops until onViewCreated has bound the host
	 * activity.
	 */
	public void setLeftView(View view) {
		if (null != mActivity) {
			mActivity.setLeftView(view);
		}
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		if (null != mActivity) {
			mActivity.setLeftClickListener(listener);
		}
	}

	public void setCenterClickListener(View.OnClickListener listener) {
		if (null != mActivity) {
			mActivity.setCenterClickListener(listener);
		}
	}

	public void setRightView(View view) {
		if (null != mActivity) {
			mActivity.setRightView(view);
		}
	}

	public void setRightClickListener(View.OnClickListener listener) {
		if (null != mActivity) {
			mActivity.setRightClickListener(listener);
		}
	}

	public void setLeftImage(int resID) {
		if (null != mActivity) {
			mActivity.setLeftImage(resID);
		}
	}

	public void setLeftImageVisibility(int visibility) {
		if (null != mActivity) {
			mActivity.setLeftImageVisibility(visibility);
		}
	}

	public void setRightImage(int resID) {
		if (null != mActivity) {
			mActivity.setRightImage(resID);
		}
	}

	public void setRightImageVisibility(int visibility) {
		if (null != mActivity) {
			mActivity.setRightImageVisibility(visibility);
		}
	}

	public void setRightClickEnable(boolean enable) {
		if (null != mActivity) {
			mActivity.setRightClickEnable(enable);;
		}
	}

	public void setRightTV(String str) {
		if (null != mActivity) {
			mActivity.setRightTV(str);
		}
	}

	public void setRightTV(int resId) {
		if (null != mActivity) {
			mActivity.setRightTV(resId);
		}
	}

	public void setRightIC(int resId) {
		if (null != mActivity) {
			mActivity.setRightIC(resId);
		}
	}
	public void setLeftIC(int resId) {
		if (null != mActivity) {
			mActivity.setLeftIC(resId);
		}
	}
	public void setLeftICVisibility(int visibility) {
		if (null != mActivity) {
			mActivity.setLeftICVisibility(visibility);
		}
	}
	public void setAttachRightEnable(boolean enable) {
		if (null != mActivity) {
			// Forwards to the host's setRightEnable.
			mActivity.setRightEnable(enable);
		}
	}

	public void setRightICVisibility(int visibility) {
		if (null != mActivity) {
			mActivity.setRightICVisibility(visibility);
		}
	}

	public void setRightTVVisibility(int visibility) {
		if (null != mActivity) {
			mActivity.setRightTVVisibility(visibility);
		}
	}

	public void setRightTVClickListener(View.OnClickListener listener) {
		if (null != mActivity) {
			mActivity.setRightTVClickListener(listener);
		}
	}

	public void setTitle(int resId) {
		if (null != mActivity) {
			mActivity.setTitle(resId);
		}
	}

	public void setTitle(String title) {
		if (null != mActivity) {
			mActivity.setTitle(title);
		}
	}
	
	 public void setTopbarVisibility(int visibility){
		 if (null != mActivity) {
			 mActivity.setTopbarVisibility(visibility);
		}
		 
	 }

	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // By default the key is reported as not handled.
		 return false ;
	 }

	public AttachDelegate getAttachDelegate() {
		return attachDelegate;
	}

	public void setAttachDelegate(AttachDelegate attachDelegate) {
		this.attachDelegate = attachDelegate;
	}
	
	

}
