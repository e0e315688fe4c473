package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * 文件服务
 */
public interface FileService {

	/**
	 * 获取文件的短链接，成功时短链接在message中
	 */
	void getFileShortChain(String fileID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);
}
