/*
 * Asynchronous login contract that exchanges a username and password for an AccessToken delivered
 * through the handler.
 */
package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

public interface OauthService {

	/**
	 * 用户名密码换取token
	 */
	void oauth(String username, String password, DataCallbackHandler<Void, Void, AccessToken> handler);
}
