package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;

/**
 * 服务流程
 */
public interface ServiceFlowService {

	/**
	 * 获取流程的配送跟踪
	 */
	void getDistribution(String flowID, String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler);
}
