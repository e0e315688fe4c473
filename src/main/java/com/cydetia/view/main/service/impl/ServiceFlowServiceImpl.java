/*
 * Fetches a flow's distribution for a community without blocking the caller. getDistribution wraps
 * a provider lookup in an MAsyncTask built with the caller's handler, starts it, and returns
 * nothing itself.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.provider.ServcieFlowProvider;
import com.cydetia.view.main.service.ServiceFlowService;

public class ServiceFlowServiceImpl extends BaseService implements
		ServiceFlowService {

	public ServiceFlowServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getDistribution(final String flowID, final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		// The MReturnObject produced in doBackground goes to the task that was given the handler,
		// and nothing is kept on this service; the provider is looked up from the factory with
		// this service's context on every call.
		new MAsyncTask<Void, Void, MReturnObject>(handler) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				ServcieFlowProvider provider = ProviderFactory.getServcieFlowProvider(ServiceFlowServiceImpl.this.mContext);
				return provider.getDistribution(flowID,
						communityID);
			}

		}.execute();

	}

}
