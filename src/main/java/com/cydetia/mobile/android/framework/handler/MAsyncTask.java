/*
 * Runs doBackground on a shared cached thread pool and hands the outcome back on the main thread
 * to a DataCallbackHandler. An AppException passes through unchanged, other exceptions become code
 * 8001, and an UnAuthorizedException also sends an app-local broadcast. publishProgress and post
 * let the background work push progress or an early result to the same handler before the final
 * one.
 */
package com.cydetia.mobile.android.framework.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.Exception.UnAuthorizedException;
import com.cydetia.mobile.android.tools.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务：doBackground 在线程池执行，结果在主线程交给 {@link DataCallbackHandler}
 */
public abstract class MAsyncTask<Params, Progress, Result> {

	/**
	 * Shared by all tasks. The cached pool adds threads for concurrent tasks and reuses idle ones.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final DataCallbackHandler<Params, Progress, Result> handler;

	public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler) {
		this.handler = handler;
	}

	/**
	 * 后台执行的内容，抛出的 {@link AppException} 交给 onError
	 */
	protected abstract Result doBackground(Params... params);

	@SafeVarargs
	public final void execute(final Params... params) {
		if (handler != null && !handler.onPreExecute()) {
			return;
		}
		// Bound to the main looper, so execute may be called from any thread.
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				Result result = null;
				AppException error = null;
				try {
					result = doBackground(params);
				} catch (AppException e) {
					error = e;
				} catch (Exception e) {
					Logger.E(MAsyncTask.this.getClass().getSimpleName(), e);
					// Wrapped so the callback always receives an AppException, with the original
					// as its cause.
					error = new AppException(ErrorCode.e8001, e);
				}
				final Result r = result;
				final AppException ex = error;
				main.post(new Runnable() {

					@Override
					public void run() {
						finish(r, ex);
					}
				});
			}
		});
	}

	private void finish(Result result, AppException ex) {
		if (ex == null) {
			// onPostExecute runs only on success, and it runs even when a callback handler is set.
			onPostExecute(result);
		}
		// Sent with the app's own package set, so the authorized_invalid notice reaches only this
		// app.
		if (ex instanceof UnAuthorizedException) {
			// 授权失效：通知打开的界面提示重新登录
			DJUtil.application().sendBroadcast(new Intent("authorized").putExtra("type", "authorized_invalid")
					.setPackage(DJUtil.application().getPackageName()));
		}
		if (handler == null) {
			if (ex != null) {
				Logger.E(getClass().getSimpleName(), ex);
			}
			return;
		}
		try {
			// A canceled handler gets neither onSuccess nor onError, but the finally block still
			// runs onHandleFinal.
			if (handler.isCanceled()) {
				// 已取消：不交付结果，只做收尾
				return;
			} else if (ex != null) {
				handler.onError(ex);
			} else {
				handler.onSuccess(result);
			}
		} finally {
			handler.onHandleFinal();
		}
	}

	/**
	 * 主线程中处理结果（无回调时使用）
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 在后台任务中发布进度，主线程交给回调的 onProgressUpdate
	 */
	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Progress is delivered even after cancel; only a null handler suppresses it.
				if (handler != null) {
					handler.onProgressUpdate(values);
				}
			}
		});
	}

	/**
	 * 在后台任务中先交出一个结果（如本地缓存），主线程交给回调的 onSuccess
	 */
	protected final void post(final Result result) {
		// Delivers an interim result. The final result from doBackground later arrives through
		// onSuccess again, so onSuccess can run twice.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (handler != null && !handler.isCanceled()) {
					handler.onSuccess(result);
				}
			}
		});
	}
}
