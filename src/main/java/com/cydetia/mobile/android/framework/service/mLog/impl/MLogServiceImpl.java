/*
 * Uploads the MLogger log file on a background task and passes a Boolean outcome to the handler.
 */
package com.cydetia.mobile.android.framework.service.mLog.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.tools.log.MLogger;

import java.io.File;

public class MLogServiceImpl extends BaseService implements MLogService {

	public MLogServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void uploadLog(DataCallbackHandler<Void, Void, Boolean> handler) {
		new MAsyncTask<Void, Void, Boolean>(handler) {

			@Override
			protected Boolean doBackground(Void... params) {
				File logFile = MLogger.getLogFile();
				// A missing or empty log file reports false without contacting the server, the
				// same result as a failed upload.
				if (logFile == null || !logFile.exists() || logFile.length() == 0) {
					return false;
				}
				boolean success = BaseProviderFactory.getAttachProvider(mContext).uploadLog(logFile);
				if (success) {
					// The file is deleted only after a successful upload, so a failed attempt
					// leaves the log for a retry. The result of the delete is not checked.
					logFile.delete();
				}
				return success;
			}
		}.execute();
	}
}
