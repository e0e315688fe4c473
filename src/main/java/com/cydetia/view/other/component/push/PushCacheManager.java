/*
 * A lazily created process-wide instance that saves the push binding ids through CacheAppData
 * under three fixed keys. Only the user id is read back here.
 */
package com.cydetia.view.other.component.push;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;

/**
 * 推送绑定信息（appid、channelid、userid）的保存
 */
public class PushCacheManager {

	private static final String BD_APP_ID = "BD_APP_ID";

	private static final String BD_CHANNEL_ID = "BD_CHANNEL_ID";

	private static final String BD_USER_ID = "BD_USER_ID";

	private static PushCacheManager instance;

	private Context mContext;

	private PushCacheManager(Context context) {
		// Holds the application context so the caller's Activity is not retained; it falls back to
		// the given context if that is null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first call's context is used; later contexts are ignored.
	 */
	public static synchronized PushCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushCacheManager(context);
		}
		return instance;
	}

	public void putBDAppID(String appID) {
		CacheAppData.keep(mContext, BD_APP_ID, appID);
	}

	public void putBDChannelID(String channelID) {
		CacheAppData.keep(mContext, BD_CHANNEL_ID, channelID);
	}

	public void putBDUserID(String userID) {
		CacheAppData.keep(mContext, BD_USER_ID, userID);
	}

	public String getBDUserID() {
		return CacheAppData.read(mContext, BD_USER_ID);
	}
}
