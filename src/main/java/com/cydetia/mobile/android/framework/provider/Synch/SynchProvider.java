package com.cydetia.mobile.android.framework.provider.Synch;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public interface SynchProvider {
	/**
	 * 获取相应移动应用所有配置信息。{@link MBasicTransInfo} 该对象的所有属性设置请查看类 {@link MBasicTransInfo}
	 * 
	 * @return {@link MBasicTransInfo}
	 */
	MBasicTransInfo findBasicInfo() throws AppException;
}
