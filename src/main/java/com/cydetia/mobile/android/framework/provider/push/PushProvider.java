/*
 * Registers a push device token under a client and app type, and removes it, optionally with an
 * access token.
 */
package com.cydetia.mobile.android.framework.provider.push;

import com.cydetia.android.base.exception.AppException;

public interface PushProvider {

	void create(String token, String clientType, String appType) throws AppException;

	void destory(String deviceToken, String appType) throws AppException;
	
	void destory(String accessToken, String deviceToken, String appType) throws AppException;

}
