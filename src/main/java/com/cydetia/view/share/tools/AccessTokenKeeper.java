/*
 * Saves the uid, token string and expiry time of a Weibo OAuth2 token in a private
 * SharedPreferences file and rebuilds a token from it.
 */
package com.cydetia.view.share.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** 
 * ClassName:AccessTokenKeeper  
 * Function: 保存、读取新浪微博的授权信息
*/
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	/**
	 * 保存授权信息
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token leaves the stored values unchanged.
		if (null == context || null == token) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the caller waits until the file is written.
		pref.edit().putString(KEY_UID, token.getUid()).putString(KEY_ACCESS_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime()).commit();
	}

	/**
	 * 读取授权信息
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (null == context) {
			return null;
		}
		// With nothing saved, this still returns a token, with an empty uid and token and an
		// expiry of 0. Null comes back only for a null context, so callers must check whether the
		// token is valid rather than whether it is null.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
}
