/*
 * Sends the launcher badge broadcast that sets the unread count on the app icon for a given
 * activity class.
 */
package com.cydetia.view.other.shortcut;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读数（通过启动器的角标广播）
 */
public class AppShortCutUtil {

	public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	/**
	 * @param clazz 启动界面
	 * @param isShowNum 是否显示数字，否则清除
	 * @param num 数字
	 * @param isStroke 数字是否带描边（由启动器决定，这里不用）
	 */
	public static boolean addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
		// The count stays 0 when isShowNum is false or num is not an integer, and 0 clears the
		// badge. "5" sends 5, while "abc" sends 0.
		int count = 0;
		if (isShowNum) {
			try {
				count = Integer.parseInt(num);
			} catch (NumberFormatException e) {
				count = 0;
			}
		}
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", clazz.getName());
		context.sendBroadcast(intent);
		// Always true, because the broadcast gives no answer about whether any launcher handled
		// it.
		return true;
	}
}
