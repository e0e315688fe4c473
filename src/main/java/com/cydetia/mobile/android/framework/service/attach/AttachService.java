/*
 * Asynchronous upload contract: each method takes a local file path and reports the resulting file
 * ID through the callback handler.
 */
package com.cydetia.mobile.android.framework.service.attach;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface AttachService {

	/**
	 * 上传文件，成功时返回文件ID
	 */
	void uploadFile(String filePath, DataCallbackHandler<Void, Void, String> handler);

	/**
	 * 上传头像，成功时返回文件ID
	 */
	void uploadAvatar(String filePath, DataCallbackHandler<Void, Void, String> handler);
}
