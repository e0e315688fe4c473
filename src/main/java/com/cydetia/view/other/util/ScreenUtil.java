/*
 * Reads the screen size from display metrics and the visible window height from an activity.
 */
package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 去掉状态栏后的可见区域高度
	 */
	public static int getViewHeight(Activity activity) {
		Rect rect = new Rect();
		// The visible display frame leaves out the system bars and the area under the soft
		// keyboard, so this height shrinks while the keyboard is open.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.height();
	}
}
