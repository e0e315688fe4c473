/*
 * Fetches the app's basic configuration through the synch provider on a background task, stores it
 * with SynchBasicKeeper, and passes it to the handler.
 */
package com.cydetia.mobile.android.framework.service.synch.Impl;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.synch.SynchService;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public class SynchServiceImpl extends BaseService implements SynchService {

	public SynchServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> handler) {
		new MAsyncTask<Void, Void, MBasicTransInfo>(handler) {

			@Override
			protected MBasicTransInfo doBackground(Void... params) {
				// The start time is taken before the request and passed to the keeper with the
				// result, so the stored time marks when the request began, not when the response
				// arrived.
				long start = System.currentTimeMillis();
				MBasicTransInfo info = BaseProviderFactory.getSynchProvider(mContext).findBasicInfo();
				// A null result still reaches the handler, but keep is not called, so nothing is
				// stored for that attempt.
				if (info != null) {
					SynchBasicKeeper.keep(mContext, info, start);
				}
				return info;
			}
		}.execute();
	}
}
