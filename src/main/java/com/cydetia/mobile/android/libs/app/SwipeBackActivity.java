/*
 * Activity base class that gives each subclass a SwipeBackLayout. The layout is built in onCreate
 * and attached in onPostCreate, and it is exposed through the getter and setSwipeBackEnable.
 */
package com.cydetia.mobile.android.libs.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydetia.mobile.android.libs.SwipeBackLayout;

/**
 * 支持滑动返回的页面
 */
public class SwipeBackActivity extends FragmentActivity {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the whole onCreate chain, including any subclass's, has finished, so the
		// layout is attached only after that setup.
		mSwipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	/**
	 * 是否允许滑动返回
	 */
	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackLayout.setEnableGesture(enable);
	}
}
