/*
 * Contract for uploading the locally recorded log and reporting through the handler whether the
 * upload succeeded.
 */
package com.cydetia.mobile.android.framework.service.mLog;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface MLogService {

	/**
	 * 上传本地记录的日志，成功后清空
	 */
	void uploadLog(DataCallbackHandler<Void, Void, Boolean> handler);
}
