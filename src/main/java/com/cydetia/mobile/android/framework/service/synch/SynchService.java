/*
 * Contract for fetching the app's basic configuration as MBasicTransInfo, delivered through the
 * callback handler.
 */
package com.cydetia.mobile.android.framework.service.synch;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public interface SynchService {

	/**
	 * 获取并保存应用的基本配置（各服务器地址、时间差）
	 */
	void basic(DataCallbackHandler<Void, Void, MBasicTransInfo> handler);
}
