/*
 * Connects the current user to RongIM with a cached or server-issued token, and handles logout and
 * the kicked-offline broadcast. getTheIMToken reads the token from DJCacheUtil under a key built
 * from the person ID and "Rongtoken". If no token is cached, it asks MIMInfoService for one and
 * then calls connectTheRong. On a connect error or an incorrect token, the cached token is removed
 * and refreshTheIMToken fetches a new one and connects again. The static fields are shared by all
 * of these callbacks.
 */
package com.cydetia.view.im.util;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConnectRongUtils {
	private static final String TAG = ConnectRongUtils.class.getName();
	/**
	 * Token used by connectTheRong, which takes no token argument, so this field must be set from
	 * the cache or a service reply before each connect.
	 */
	private static String imToken;
	private static MIMInfoService mimTokenInfoService;
	/**
	 * Set when a connect error has started a refresh, so a second error does not refresh again;
	 * cleared by getTheIMToken and by a successful connect.
	 */
	private static boolean refreshedAfterError;

	/**
	 * 获取IM Token
	 */
	public static void getTheIMToken(Context mContext) {
		refreshedAfterError = false;
		// Null is the default for a missing key, and isNotEmpty treats it as absent, which leads
		// to the server request.
		imToken = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken"), null);
		Logger.E(TAG, "imToken: " + imToken);
		if (StringUtil.isNotEmpty(imToken)) {
			// 存在Token，直接融云登录
			connectTheRong(mContext);
		} else {
			// 不存在Token，服务器请求获取，然后获取融云的Token
			mimTokenInfoService = ServiceFactory.getMIMInfoService(mContext);
			mimTokenInfoService.getMIMTokenInfo(new DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>>() {

						@Override
						public void onSuccess(MReturnWXUser<MIMTokenInfo> result) {
							super.onSuccess(result);
							if (result != null && result.isSuccess()) {
								// Token sucess，然后融云登录
								MIMTokenInfo tokenInfo = result.getContent();
								// A reply with no content or an empty token ends the attempt
								// without connecting.
								if (tokenInfo != null && StringUtil.isNotEmpty(tokenInfo.getImToken())) {
									imToken = tokenInfo.getImToken();
									connectTheRong(mContext);
									// The token is cached only after connect is called, so a later
									// getTheIMToken skips the server request.
									DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken"), imToken);

									Logger.E(TAG, "本地key == " + mContext.getResources().getString(R.string.im_key) + " 服务端key == " + tokenInfo.getImAppKey());
								}
							}
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
						}
					}
			);
		}
	}

	/**
	 * 连接融云
	 */
	private static void connectTheRong(final Context mContext) {
		RongIM.connect(imToken, new RongIMClient.ConnectCallback() {

			/**
			 * 连接融云成功
			 * @param userId 当前用户 Id
			 */
			@Override
			public void onSuccess(String userId) {
				refreshedAfterError = false;
				// 融云连接成功之后自行添加事件监听
				RongCloudEvent.getInstance().setOtherListener();
				// 发送消息时携带用户信息。
				RongIM.getInstance().setMessageAttachedUserInfo(true);
				Logger.D("djsq", "chenggong----------------------------------");
			}

			/**
			 * 连接融云失败
			 * @param errorCode  错误码，可到官网 查看错误码对应的注释
			 */
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Logger.D("djsq", "shibai---------------------------------- " + errorCode);
				// Only the first error after a reset removes the cached token and refreshes; later
				// errors are only logged, which stops a loop of failing refreshes.
				if (!refreshedAfterError) {
					refreshedAfterError = true;
					DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken"));
					refreshTheIMToken(mContext);
				}
			}

			/**
			 * onTokenIncorrect: Token 无效，从服务器重新获取 Token
			 */
			@Override
			public void onTokenIncorrect() {
				Logger.D("djsq", "onTokenIncorrect");
				// Unlike onError, this path neither checks nor sets refreshedAfterError, so each
				// incorrect-token report starts another refresh.
				DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken"));
				refreshTheIMToken(mContext);
			}
		});
	}

	/**
	 * 重新获取IM Token
	 */
	private static void refreshTheIMToken(final Context mContext) {
		mimTokenInfoService = ServiceFactory.getMIMInfoService(mContext);
		mimTokenInfoService.refreshMIMTokenInfo(new DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>>() {

					@Override
					public void onSuccess(MReturnWXUser<MIMTokenInfo> result) {
						super.onSuccess(result);
						if (result != null && result.isSuccess()) {
							// Token sucess，然后融云登录
							MIMTokenInfo tokenInfo = result.getContent();
							if (tokenInfo != null && StringUtil.isNotEmpty(tokenInfo.getImToken())) {
								imToken = tokenInfo.getImToken();
								connectTheRong(mContext);
								DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "Rongtoken"), imToken);

								Logger.E(TAG, "本地key == " + mContext.getResources().getString(R.string.im_key) + " 服务端key == " + tokenInfo.getImAppKey());
							}
						}
					}
				}
		);
	}

	/**
	 * 退出融云
	 */
	public static void disconectRong(Context mContext) {
		// logout runs only when the instance and its client exist; the package kill runs in every
		// case.
		if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().logout();
		}
		NormalUtils.killThisPackageIfRunning(mContext, NormalUtils.RONG_PACKAGENAME);
	}

	/**
	 * 发送掉线广播
	 */
	public static void kickdeBroadcast(Context mContext) {
		Intent msgIntent = new Intent();
		// Receivers of the "authorized" action get "kicked_offline" under the "type" extra.
		msgIntent.setAction("authorized");
		msgIntent.putExtra("type", "kicked_offline");
		mContext.sendBroadcast(msgIntent);
	}
}
