/*
 * A single static field shared by all callers, null until something sets it.
 */
package com.cydetia.view.other.util;

/**
 * 全局状态：正在播放的语音文件ID
 */
public class NeedModifyUtil {

	public static String playFileID;
}
