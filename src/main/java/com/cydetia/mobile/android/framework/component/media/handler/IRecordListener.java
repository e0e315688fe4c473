package com.cydetia.mobile.android.framework.component.media.handler;

/**
 * 录音监听（主线程回调，每秒一次）
 */
public interface IRecordListener {

	/**
	 * @param volume 最近的音量振幅（0~32767）
	 */
	void onVolumeChange(double volume);

	/**
	 * @param time 已录秒数
	 */
	void onTimeChange(int time);

	/**
	 * 录音已暂停
	 */
	void pauseRecord();
}
