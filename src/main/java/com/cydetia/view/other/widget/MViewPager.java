/*
 * ViewPager for zoomable image pages that turns an IllegalArgumentException from its touch
 * handling into "not handled".
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放图片缩放View的ViewPager：多点触摸时ViewPager可能抛出的异常在此忽略
 */
public class MViewPager extends ViewPager {

	public MViewPager(Context context) {
		super(context);
	}

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// A failed event is reported as not intercepted, so the child view still receives it.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The failed event is dropped instead of crashing the app.
			return false;
		}
	}
}
