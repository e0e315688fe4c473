/*
 * Plays one local audio file at a time through a shared MediaPlayer. It reports start, total
 * seconds, per-second progress and stop to an IPlayerListener on the main thread. play first stops
 * whatever is running. Completion, errors and explicit calls all end in stop, which releases the
 * player and sends onPlayStop at most once per playback.
 */
package com.cydetia.mobile.android.framework.component.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * 语音播放（同一时间只播放一个）
 */
public class DJPlayer {

	private static final String TAG = DJPlayer.class.getSimpleName();

	private static DJPlayer player;

	private MediaPlayer mediaPlayer;

	private IPlayerListener listener;

	// 0 空闲，1 播放中
	private int state = 0;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Repeats every second while both the player and the listener are set. stop clears both and
	 * removes the callback, which ends the loop.
	 */
	private final Runnable progressTask = new Runnable() {

		@Override
		public void run() {
			if (mediaPlayer != null && listener != null) {
				// The position is in milliseconds, so 4500 reports 4.
				listener.onProgress(mediaPlayer.getCurrentPosition() / 1000);
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized DJPlayer player() {
		if (player == null) {
			player = new DJPlayer();
		}
		return player;
	}

	public int getState() {
		return state;
	}

	/**
	 * 播放本地文件，先停止正在播放的
	 */
	public void play(String path, IPlayerListener playerListener) {
		stop();
		listener = playerListener;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					stop();
				}
			});
			mediaPlayer.prepare();
			mediaPlayer.start();
			state = 1;
			// Duration in whole seconds; 65300 ms gives 65.
			listener.onDurationGaint(mediaPlayer.getDuration() / 1000);
			listener.onPlayStart();
			handler.post(progressTask);
		} catch (Exception e) {
			// A failure before start leaves state at 0, so the stop call here sends no onPlayStop.
			Logger.E(TAG, e);
			stop();
		}
	}

	public void stop() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 尚未开始播放
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The listener is taken and cleared before it is notified, so a stop triggered again from
		// onPlayStop finds nothing to report.
		IPlayerListener l = listener;
		listener = null;
		boolean playing = state != 0;
		state = 0;
		if (playing && l != null) {
			l.onPlayStop();
		}
	}
}
