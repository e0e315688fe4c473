/*
 * Callback set that MAsyncTask drives on the main thread. onPreExecute can veto a run, then either
 * onSuccess or onError runs, and onHandleFinal always follows. An optional ITaskHandler supplies
 * the default error handling and final step; without one, errors are only logged.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 后台任务结果回调，全部在主线程执行
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class DataCallbackHandler<Params, Progress, Result> {

	private ITaskHandler taskHandler;

	public DataCallbackHandler() {
	}

	public DataCallbackHandler(ITaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}

	/**
	 * Set by callers. MAsyncTask checks it before it delivers results.
	 */
	private boolean canceled;

	/**
	 * 标记任务是否被取消
	 */
	public void canceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * 已取消的回调不再收到 onSuccess、onError
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * 任务开始前调用
	 * 
	 * @return false 时取消任务
	 */
	public boolean onPreExecute() {
		// Returning false makes execute return before scheduling anything, so neither the result
		// callbacks nor onHandleFinal run.
		return true;
	}

	public void onProgressUpdate(Progress... values) {
	}

	public void onSuccess(Result result) {
	}

	public void onError(AppException ex) {
		if (taskHandler != null) {
			taskHandler.handleError(ex);
		} else {
			Logger.E(getClass().getSimpleName(), ex);
		}
	}

	/**
	 * 成功或失败之后都会调用
	 */
	public void onHandleFinal() {
		if (taskHandler != null) {
			taskHandler.handleFinal();
		}
	}
}
