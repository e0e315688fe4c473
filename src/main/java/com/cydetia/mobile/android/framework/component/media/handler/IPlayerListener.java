package com.cydetia.mobile.android.framework.component.media.handler;

/**
 * 播放监听（主线程回调）
 */
public interface IPlayerListener {

	void onPlayStart();

	void onPlayStop();

	/**
	 * @param curProgress 已播放秒数
	 */
	void onProgress(int curProgress);

	/**
	 * @param duration 总时长（秒）
	 */
	void onDurationGaint(int duration);
}
