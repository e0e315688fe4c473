/*
 * Application subclass that publishes itself in a static field and runs DJUtil.init from its
 * constructor, then initializes the image loader in onCreate. It keeps an ordered list of
 * registered activities so exitApp can finish them all. It shuts down the shared HTTP client on
 * low memory or termination, and stores a page stop timestamp for callers.
 */
package com.cydetia.mobile.android.base.cache;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;

import java.util.LinkedList;

public class BaseApplication extends MultiDexApplication {

	private static BaseApplication mApplication;

	private long pageStopTime = 0;
	
	public BaseApplication() {
		// Assigned in the constructor, so DJUtil.init gets the instance before onCreate and before
		// any activity exists.
		mApplication = this;

		DJUtil.init(mApplication);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.initImageLoader();
	}

	// use linkedList save every accessed activity
	protected LinkedList<Activity> aList = new LinkedList<Activity>();

	public void addActivity(Activity atv) {
		if (atv != null) {
			aList.add(atv);
		}
	}

	public void removeActivity(Activity atv) {
		if (atv != null) {
			aList.remove(atv);
		}
	}

	public void exitApp() {
		while (this.aList.size() != 0) {
			// Activities are polled from the head in registration order, emptying the list. Ones
			// already finishing are skipped rather than finished twice.
			Activity atv = this.aList.poll();
			if (!atv.isFinishing()) {
				atv.finish();
			}
		}
	}

	@Override
	public void onLowMemory() {
		// Freeing the HTTP client here means later requests must obtain a client again through
		// HttpClientFactory.
		super.onLowMemory();
		// 低内存的时候执行
		HttpClientFactory.shutdownHttpClient();
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
		HttpClientFactory.shutdownHttpClient();
	}

	public boolean isEmptyActivityList() {
		return this.aList.isEmpty();
	}
	public long getPageStopTime() {
		return pageStopTime;
	}

	public void setPageStopTime(long pageStopTime) {
		this.pageStopTime = pageStopTime;
	}
}
