/*
 * Stores a login token in the current user cache and ignores a null token.
 */
package com.cydetia.mobile.android.base.cache;

import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * 保存登录token
 */
public class AccessTokenKeeper {

	public static void keep(AccessToken token) {
		if (token != null) {
			CacheUserData.getInstance().keepToken(token);
		}
	}
}
