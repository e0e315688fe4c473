/*
 * Calls an OAuth server whose base URL is passed on each call. It trades a user name and password
 * for an AccessToken, renews an AccessToken with a refresh token, and exchanges an access token
 * plus person and client IDs for an OpenToken. Both token requests also pass the user and password
 * values from BaseConfiguration.
 */
package com.cydetia.mobile.android.framework.provider.oauth.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;

import java.util.HashMap;
import java.util.Map;

public class OauthProviderHttpImpl extends BaseHttpProvider implements OauthProvider {

	public OauthProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public AccessToken oauth(String userName, String password, String host) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "password");
		param.put("username", userName);
		param.put("password", password);

		try {
			String json = requestPostForm(host + "/oauth/token", param, BaseConfiguration.getAuthUser(), BaseConfiguration.getAuthPass());
			return JSONUtil.parseJSON(json, AccessToken.class);
		} catch (AppException e) {	
			// A 400 or 401 response is rewrapped as ErrorCode.e9000 with the original exception as
			// its cause, so callers can tell it apart from other failures. Every other
			// AppException propagates unchanged.
			if( (400 == e.getResponseCode())||(401 == e.getResponseCode()) ){
				throw new AppException(ErrorCode.e9000, e);
			} else {
				throw e;
			}
		}
	}

	@Override
	public OpenToken oauth(String token, String personID, String clientID, String host) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("access_token", token);
		param.put("personID", personID);
		param.put("clientID", clientID);
		
		String json = requestGet(host + "/openid/getOpenID.json", param);
		return JSONUtil.parseJSON(json, OpenToken.class);
	}

	@Override
	public AccessToken refresh(String mRefreshToken, String host) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "refresh_token");
		param.put("refresh_token", mRefreshToken);

		// The refresh grant uses GET rather than POST against the same /oauth/token path, with
		// grant_type set to refresh_token.
		String json = requestGet(host + "/oauth/token", param, BaseConfiguration.getAuthUser(), BaseConfiguration.getAuthPass());
		return JSONUtil.parseJSON(json, AccessToken.class);
	}

}
