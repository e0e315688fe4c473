/*
 * Contract for token exchanges against a given auth host. Password login and refresh return an
 * AccessToken, and a token with person and client IDs yields an OpenToken. Each of these may throw
 * AppException.
 */
package com.cydetia.mobile.android.framework.provider.oauth;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

public interface OauthProvider {

	/**
	 * 用户名密码换取token
	 */
	AccessToken oauth(String userName, String password, String host) throws AppException;

	/**
	 * 取得第三方应用的 openID
	 */
	OpenToken oauth(String token, String personID, String clientID, String host) throws AppException;

	/**
	 * 刷新token
	 */
	AccessToken refresh(String mRefreshToken, String host) throws AppException;
}
