/*
 * Runs an AsyncTask on the shared thread pool instead of the default serial executor.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

public class TaskUtil {

	/**
	 * 在线程池中执行任务
	 */
	@SuppressWarnings("unchecked")
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
