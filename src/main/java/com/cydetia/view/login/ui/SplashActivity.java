/*
 * Decides where the app goes once InitActivity's startup work is done. beforeProcess turns a share
 * intent from another app into shareData, which afterProcess reads to route the user. Logged in
 * with a share goes to community selection with the share attached. Logged in without a share goes
 * to the main screen, first switching community and passing the extras on when launched from a
 * notification. Logged out goes to login, still carrying any share.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.InitActivity;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.CommunityDao;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.util.List;

/**
 * 启动页：初始化(定位、升级检查、基础数据、数据库、应用目录)完成后，
 * 有登录状态进入主界面，否则进入登录界面。
 * 推送通知(appfrom=1)的参数带到主界面；其他应用分享(系统分享)的内容经社区选择后到发布界面。
 */
public class SplashActivity extends InitActivity {

	/** 系统分享的内容 */
	private Intent shareData;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_splash);
		setSwipeBackEnable(false);
		setCanLog(false);
		// This activity's layout and flags are set before the base class's loadLayout runs.
		super.loadLayout();
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	protected void beforeProcess() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			shareData = new Intent();
			// An unsupported share is dropped with a toast, and startup continues as a normal
			// launch.
			if (!SystemShareUtil.readSystemShare(shareData, intent)) {
				shareData = null;
				ToastUtil.showMessage(mContext, getString(R.string.splash_nonsupport_share));
			}
		}
	}

	@Override
	protected void afterProcess() {
		Intent intent = new Intent();
		if (isLogined()) {
			if (shareData != null) {
				// 系统分享：先选择社区，再进入发布界面
				intent.setClass(mContext, MCommunityActivity.class);
				// from 2 marks the launch as a system share for the next screen.
				intent.putExtra("from", 2);
				SystemShareUtil.transShareBundle(intent, shareData);
			} else {
				intent.setClass(mContext, MainActivity.class);
				Bundle extras = getIntent().getExtras();
				// A missing appfrom defaults to a desktop launch, so only an explicit notification
				// value triggers the community switch.
				if (extras != null && extras.getInt("appfrom", Constants.APPFROM_DESKTOP) == Constants.APPFROM_NOTIFICTION) {
					// 点击推送通知进入：切换到通知所在的社区，参数带到主界面
					switchCommunity(extras.getString("notifycommunityid"));
					// All launch extras are passed on, not only the notification fields.
					intent.putExtras(extras);
				}
			}
		} else {
			intent.setClass(mContext, LoginActivity.class);
			if (shareData != null) {
				intent.putExtra("from", 2);
				SystemShareUtil.transShareBundle(intent, shareData);
			}
		}
		startActivity(intent);
		finish();
		// Zero enter and exit animations, so the splash screen disappears without a transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * 是否保持着登录状态
	 */
	private boolean isLogined() {
		// All three cached values, token, person ID and community ID, must be non-empty for the
		// user to count as logged in.
		return StringUtil.isNotEmpty(DJCacheUtil.readToken()) && StringUtil.isNotEmpty(DJCacheUtil.readPersonID())
				&& StringUtil.isNotEmpty(DJCacheUtil.readCommunityID());
	}

	/**
	 * 切换到推送消息所在的社区(须是自己加入的社区)
	 */
	private void switchCommunity(String communityID) {
		// Nothing changes when the ID is empty or already current.
		if (StringUtil.isEmpty(communityID) || communityID.equals(DJCacheUtil.readCommunityID())) {
			return;
		}
		// Only communities this user has joined, read from the local database, are accepted; an
		// unknown ID leaves the current community unchanged.
		List<MCommunity> communities = new CommunityDao(mContext).findCommunityByUid(DJCacheUtil.readPersonID());
		if (communities != null) {
			for (MCommunity community : communities) {
				if (communityID.equals(community.getcID())) {
					// ID, name and short chain are written together so the cached community fields
					// stay consistent.
					DJCacheUtil.keepCommunityID(community.getcID());
					DJCacheUtil.keep(DJCacheUtil.COMMUNITY_NAME, community.getcName());
					DJCacheUtil.keep(DJCacheUtil.COMMUNITY_SHORTCHAIN, community.getShortChain());
					break;
				}
			}
		}
	}

	@Override
	public String getPageID() {
		return "Splash";
	}
}
