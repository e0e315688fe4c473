/*
 * Singleton hook for uncaught exceptions. init stores the context, records the current default
 * handler and installs this one JVM-wide. uncaughtException logs the thread and package name, then
 * hands the exception on to the recorded handler.
 */
package com.cydetia.view.other.context;

import android.content.Context;

import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 未捕获异常的处理：记录日志后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// This guard stops a second init from recording this instance as its own previous handler,
		// which would make uncaughtException call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.E(TAG, "未捕获的异常（" + thread.getName() + "，" + mContext.getPackageName() + "）", ex);
		// With no previous handler, the exception is only logged and the thread then ends.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
