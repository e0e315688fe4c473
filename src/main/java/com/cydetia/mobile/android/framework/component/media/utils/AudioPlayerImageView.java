/*
 * ImageView that animates a playback indicator. Between start and stop it cycles three level
 * images every 300 ms, and after stop it shows a default image.
 */
package com.cydetia.mobile.android.framework.component.media.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * 播放语音时的音量动画
 */
public class AudioPlayerImageView extends ImageView {

	private static final int[] LEVELS = { R.drawable.play_level1, R.drawable.play_level2, R.drawable.play_level3 };

	private int index = 0;

	private boolean playing = false;

	/**
	 * Reposts itself on the view's queue while playing. stop clears the flag and removes the
	 * queued run.
	 */
	private final Runnable frameTask = new Runnable() {

		@Override
		public void run() {
			if (playing) {
				// index++ modulo 3 walks 0, 1, 2, 0, so the frames loop.
				setImageResource(LEVELS[index++ % LEVELS.length]);
				postDelayed(this, 300);
			}
		}
	};

	public AudioPlayerImageView(Context context) {
		super(context);
	}

	public AudioPlayerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioPlayerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void start() {
		// A second start while running is ignored, so only one frame loop is queued at a time.
		if (!playing) {
			playing = true;
			index = 0;
			post(frameTask);
		}
	}

	public void stop() {
		playing = false;
		removeCallbacks(frameTask);
		setImageResource(R.drawable.play_level_def);
	}
}
