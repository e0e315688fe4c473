/*
 * Runs the password-to-token exchange on a background MAsyncTask, using the OAuth provider and the
 * auth host from BaseConfiguration, and delivers the resulting AccessToken to the handler.
 */
package com.cydetia.mobile.android.framework.service.oauth.impl;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

public class OauthServiceImpl extends BaseService implements OauthService {

	public OauthServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void oauth(final String username, final String password,
			DataCallbackHandler<Void, Void, AccessToken> handler) {
		new MAsyncTask<Void, Void, AccessToken>(handler) {

			@Override
			protected AccessToken doBackground(Void... params) {
				// The auth host is read inside doBackground, so its value is taken when the task
				// runs rather than when oauth is called.
				return BaseProviderFactory.getOauthProvider(mContext).oauth(username, password,
						BaseConfiguration.getAuthHost(mContext));
			}
		}.execute();
	}
}
