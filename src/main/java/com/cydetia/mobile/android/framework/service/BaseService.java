/*
 * Base class that stores the Context its subclasses pass along when obtaining providers.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * 业务服务基类：耗时操作通过 MAsyncTask 在后台执行
 */
public abstract class BaseService {

	protected Context mContext;

	public BaseService(Context mContext) {
		this.mContext = mContext;
	}
}
