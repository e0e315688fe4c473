/*
 * Holds the Application passed to init so other code can reach a Context statically. application()
 * returns null until init has been called.
 */
package com.cydetia.mobile.android.framework;

import android.app.Application;

/**
 * 保存全局的 Application
 */
public class DJUtil {

	private static Application mApplication;

	public static void init(Application application) {
		mApplication = application;
	}

	public static Application application() {
		return mApplication;
	}
}
