/*
 * Wraps one MediaRecorder that records AMR audio from the microphone: start opens it, getAmplitude
 * polls it and stop releases it. The recorder field is the only state, and null means idle. start
 * is ignored while a recording runs, and the other methods do nothing when idle.
 */
package com.cydetia.view.other.util;

import android.media.MediaRecorder;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 录音并取音量
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音到上传语音目录的name文件
	 */
	public void start(String name) {
		if (mRecorder != null) {
			return;
		}
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, encoder, output file, prepare, then
			// start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(FileUtil.findUploadSound(name).getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			Logger.E("SoundMeter", e);
			// On failure the recorder is released and cleared, so a later start can try again.
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				// stop can throw when the recording was too short, but release still runs
				// afterwards.
				mRecorder.stop();
			} catch (Exception e) {
				Logger.E("SoundMeter", e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 音量等级（0-5）
	 */
	public double getAmplitude() {
		if (mRecorder == null) {
			return 0;
		}
		try {
			// getMaxAmplitude returns the peak since the previous call, so a peak of 5400 gives
			// 2.0.
			return mRecorder.getMaxAmplitude() / 2700.0;
		} catch (Exception e) {
			return 0;
		}
	}
}
