/*
 * Callback for a background task: success flag, message and result object.
 */
package com.cydetia.view.other.component.multimage.listener;

/**
 * 后台任务的结果
 */
public interface OnTaskResultListener {

	void onResult(boolean success, String msg, Object ret);
}
