/*
 * Sends push registration and removal requests as POSTs to URLs from BaseConfiguration. The
 * response body is discarded, so neither method returns anything from the server.
 */
package com.cydetia.mobile.android.framework.provider.push.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.push.PushProvider;

import java.util.HashMap;
import java.util.Map;

public class PushProviderHttpImpl extends BaseHttpProvider implements PushProvider {

	public PushProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void create(String token, String clientType, String appType) throws AppException {
		String url = BaseConfiguration.getPushCreate(mContext);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deviceToken", token);
		param.put("clientType", clientType);
		param.put("appType", appType);
		super.requestPost(url, param);
	}

	@Override
	public void destory(String deviceToken, String appType) throws AppException {
		// Passes a null access token, which the three-argument form treats as absent.
		destory(null, deviceToken, appType);
	}

	@Override
	public void destory(String accessToken, String deviceToken, String appType) throws AppException {
		String url = BaseConfiguration.getPushDestroy(mContext);
		Map<String, Object> param = new HashMap<String, Object>();
		// access_token is sent only when it is non-empty, so a null or empty token yields a
		// request carrying just deviceToken and appType.
		if(!StringUtil.isEmpty(accessToken)){
			param.put("access_token", accessToken);
		}
		param.put("deviceToken", deviceToken);
		param.put("appType", appType);
		super.requestPost(url, param);
	}

}
