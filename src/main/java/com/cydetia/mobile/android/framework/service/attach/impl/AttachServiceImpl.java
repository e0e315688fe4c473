/*
 * Implements both upload methods by running the attach provider's matching upload on a background
 * MAsyncTask. The returned file ID, or the failure, is handed to the caller's DataCallbackHandler.
 */
package com.cydetia.mobile.android.framework.service.attach.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.attach.AttachService;

public class AttachServiceImpl extends BaseService implements AttachService {

	public AttachServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void uploadFile(final String filePath, DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {

			@Override
			protected String doBackground(Void... params) {
				// The provider is looked up inside doBackground, so both the lookup and the upload
				// run off the calling thread. filePath is final so the anonymous task can capture
				// it.
				return BaseProviderFactory.getAttachProvider(mContext).uploadFile(filePath);
			}
		}.execute();
	}

	@Override
	public void uploadAvatar(final String filePath, DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {

			@Override
			protected String doBackground(Void... params) {
				return BaseProviderFactory.getAttachProvider(mContext).uploadAvatar(filePath);
			}
		}.execute();
	}
}
