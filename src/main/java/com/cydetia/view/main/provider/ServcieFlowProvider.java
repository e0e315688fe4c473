/*
 * Declares getDistribution, keyed by process id and version, which returns an MReturnObject or
 * throws AppException. ProviderFactory.getServcieFlowProvider supplies the implementation.
 */
package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MReturnObject;

public interface ServcieFlowProvider {

	/**
	 * 获取服务流程列表
	 * @param processId
	 * @param version
	 * @return
	 */
	public MReturnObject getDistribution(final String processId, final String version) throws AppException;
}
