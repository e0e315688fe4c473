/*
 * Asynchronous front for the file provider. getFileShortChain puts the blocking provider call
 * inside an MAsyncTask built with the caller's handler and starts it at once.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.FileService;

public class FileServiceImpl extends BaseService implements FileService {

	public FileServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getFileShortChain(final String fileID, final String communityID,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// fileID and communityID are final so the anonymous task can capture them. A
				// provider is obtained for each call.
				return ProviderFactory.getFileProvider(mContext).getShortChain(fileID, communityID);
			}
		}.execute();
	}
}
