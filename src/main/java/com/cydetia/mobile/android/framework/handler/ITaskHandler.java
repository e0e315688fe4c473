/*
 * Shared behaviour for DataCallbackHandler: error reporting and an end-of-task step.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * 后台任务的公共处理（错误提示、结束时的收尾）
 */
public interface ITaskHandler {

	void handleError(AppException ex);

	void handleFinal();
}
