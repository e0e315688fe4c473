/*
 * Wraps each push-device call in an MAsyncTask whose doBackground gets the PushProvider from
 * ProviderFactory and makes the matching HTTP call. The caller's DataCallbackHandler is given to
 * the task, and the methods return nothing, so callers learn of success or failure only through
 * that handler. MPushMessageReceiver relies on this when it sets PUSH_CREATE in onSuccess.
 */
package com.cydetia.view.other.component.push.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.cydetia.view.other.component.push.service.PushService;

/**
 * 推送服务的实现类
 */
public class PushServiceImpl extends BaseService implements PushService {


	/**
	 * Service的构造方法，由ServiceFactory产生实例
	 * @see com.cydetia.view.main.service.ServiceFactory
	 *
	 * @param mContext
	 */
	public PushServiceImpl(Context mContext){
		super(mContext);
	}

	@Override
	public void addPushDevice(final String deviceToken, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
			protected Void doBackground(Void... params) {

				// The provider is fetched on each call inside doBackground, not held by the
				// service.
				PushProvider provider = ProviderFactory.getThePushProvider(mContext);
				provider.addPushDevice(deviceToken);

				return null;
			}
        }.execute();
	}

	@Override
	public void removePushDevice(final String deviceToken, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
			protected Void doBackground(Void... params) {

				PushProvider provider = ProviderFactory.getThePushProvider(mContext);
				provider.removePushDevice(deviceToken);

				return null;
			}
        }.execute();
	}
}
