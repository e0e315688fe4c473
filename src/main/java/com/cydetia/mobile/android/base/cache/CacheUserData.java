/*
 * Per-user key-value cache kept in a private SharedPreferences file whose name can be switched. It
 * holds the access token, refresh token, expiry and person ID, as well as arbitrary typed values.
 * A single shared instance is built lazily from DJUtil.application(), so DJUtil.init must run
 * before the first getInstance. setSpName changes the file name and drops the shared instance, so
 * the next getInstance opens the new file. Writes use commit, so they reach disk before returning.
 */
package com.cydetia.mobile.android.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 用户数据缓存（token、当前人员等），保存在 SharedPreferences
 */
public class CacheUserData {

	private static final String ACCESS_TOKEN = "access_token";

	private static final String REFRESH_TOKEN = "refresh_token";

	private static final String EXPIRES_IN = "expires_in";

	private static final String PERSON_ID = "personID";

	/**
	 * Public and mutable. setSpName sets it to null to force a rebuild on the next getInstance.
	 */
	public static CacheUserData cacheUserData;

	private static String spName = BaseConstant.CACHE_USER_DATA;

	private Context mContext;

	private String name;

	/**
	 * The file name is fixed per object, so an instance obtained before setSpName keeps using the
	 * old file.
	 */
	private CacheUserData(Context context, String name) {
		this.mContext = context;
		this.name = name;
	}

	/**
	 * 切换缓存库（正式/体验），下次 getInstance 生效
	 */
	public static void setSpName(String name) {
		// Passing the current name again keeps the existing instance.
		if (!name.equals(spName)) {
			spName = name;
			cacheUserData = null;
		}
	}

	public static CacheUserData getInstance() {
		if (cacheUserData == null) {
			cacheUserData = new CacheUserData(DJUtil.application(), spName);
		}
		return cacheUserData;
	}

	private SharedPreferences sp() {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void keep(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public String read(String key) {
		return read(key, null);
	}

	public String read(String key, String defaultValue) {
		return sp().getString(key, defaultValue);
	}

	public void keepInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public int readInt(String key, int defaultValue) {
		return sp().getInt(key, defaultValue);
	}

	public void keepLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public long readLong(String key, long defaultValue) {
		return sp().getLong(key, defaultValue);
	}

	public void keepBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public boolean readBoolean(String key, boolean defaultValue) {
		return sp().getBoolean(key, defaultValue);
	}

	public void keepPersonID(String personID) {
		keep(PERSON_ID, personID);
	}

	public String readPersonID() {
		return read(PERSON_ID);
	}

	/**
	 * 保存登录得到的token
	 */
	public void keepToken(AccessToken token) {
		SharedPreferences.Editor editor = sp().edit();
		editor.putString(ACCESS_TOKEN, token.getAccess_token());
		editor.putString(REFRESH_TOKEN, token.getRefresh_token());
		// Expiry is written only when present, so a token without one leaves any earlier stored
		// expiry in place.
		if (token.getExpires_in() != null) {
			editor.putLong(EXPIRES_IN, token.getExpires_in());
		}
		// One commit saves all the token fields together.
		editor.commit();
	}

	public String readToken() {
		return read(ACCESS_TOKEN);
	}

	public boolean remove(String key) {
		return sp().edit().remove(key).commit();
	}

	/**
	 * 清除当前缓存库
	 */
	public void clear() {
		clear(name);
	}

	/**
	 * 清除指定的缓存库
	 */
	public void clear(String spName) {
		// Accepts any file name, such as the other of the switched names. The parameter hides the
		// static spName.
		mContext.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
