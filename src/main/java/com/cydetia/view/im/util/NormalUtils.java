/*
 * Process helpers for IM setup: finding the name of the current process, and asking the system to
 * kill another package's background processes.
 */
package com.cydetia.view.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.cydetia.mobile.android.tools.log.Logger;

import java.util.List;

/**
 * IM 用到的进程工具
 */
public class NormalUtils {

	/** 融云推送进程 */
	public static final String RONG_PACKAGENAME = "io.rong.push";

	/**
	 * 当前进程名
	 */
	public static String getCurProcessName(Context context) {
		// Matches this process's pid against the running-process list; if there is no match or the
		// list is null, the result is an empty string.
		int pid = Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == pid) {
					return process.processName;
				}
			}
		}
		return "";
	}

	/**
	 * 结束正在运行的后台进程
	 */
	public static void killThisPackageIfRunning(Context context, String packageName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// killBackgroundProcesses throws SecurityException without the KILL_BACKGROUND_PROCESSES
		// permission; the exception is logged and otherwise ignored.
		try {
			manager.killBackgroundProcesses(packageName);
		} catch (SecurityException e) {
			Logger.E(NormalUtils.class.getSimpleName(), e);
		}
	}
}
