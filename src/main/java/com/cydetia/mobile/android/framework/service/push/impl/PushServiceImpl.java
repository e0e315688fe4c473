/*
 * Runs push device registration and unregistration through the push provider on background
 * MAsyncTasks, and reports completion to the handler with a null result.
 */
package com.cydetia.mobile.android.framework.service.push.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.push.PushService;

public class PushServiceImpl extends BaseService implements PushService {

	public PushServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void create(final String token, final String clientType, final String appType,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {

			@Override
			protected Void doBackground(Void... params) {
				BaseProviderFactory.getPushProvider(mContext).create(token, clientType, appType);
				// The result type is Void, so the task returns null once the provider call
				// finishes and passes no data back.
				return null;
			}
		}.execute();
	}

	@Override
	public void destory(final String deviceToken, final String appType, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {

			@Override
			protected Void doBackground(Void... params) {
				// Unregistration sends only the device token and app type; no client type is
				// involved.
				BaseProviderFactory.getPushProvider(mContext).destory(deviceToken, appType);
				return null;
			}
		}.execute();
	}
}
