/*
 * Records pausable AMR-NB audio as a chain of segment files and joins them into one file when
 * recording ends. A single shared instance moves through the states 0 idle, 1 recording, 2 paused
 * and 3 finished. startRecord discards old data and opens the first segment, pauseRecord closes
 * the current segment, resumeRecord opens another, and stopRecord concatenates them. While
 * recording, a main-thread tick counts seconds and sends volume and time to the IRecordListener
 * once a second.
 */
package com.cydetia.mobile.android.framework.component.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.cydetia.mobile.android.framework.component.media.exception.InRecordingException;
import com.cydetia.mobile.android.framework.component.media.exception.InSuspendException;
import com.cydetia.mobile.android.framework.component.media.exception.NoAuthorityException;
import com.cydetia.mobile.android.framework.component.media.exception.RecordTooShortException;
import com.cydetia.mobile.android.framework.component.media.handler.IRecordListener;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 可暂停的AMR录音：每段录成一个文件，结束时合并
 */
public class DJRecorder {

	private static final String TAG = DJRecorder.class.getSimpleName();

	// AMR 文件头 "#!AMR\n"
	private static final int AMR_HEADER = 6;

	// 最短录音秒数
	private static final int MIN_TIME = 1;

	private static DJRecorder recorder;

	private MediaRecorder mediaRecorder;

	private IRecordListener listener;

	// 0 未录音，1 录音中，2 暂停，3 录音完成
	private int state = 0;

	// 已录秒数
	private int recordTime = 0;

	/**
	 * Segment files in recording order; the merge copies them in this order.
	 */
	private List<File> segments = new ArrayList<File>();

	/**
	 * Set only after a successful merge, and deleted again by restoreRecord.
	 */
	private String finalRecordPath;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tickTask = new Runnable() {

		@Override
		public void run() {
			// Stops a tick that was still queued after recording ended from counting time.
			if (state != 1) {
				return;
			}
			// Only whole seconds are counted, so pausing after 0.8 s adds nothing.
			recordTime++;
			if (listener != null) {
				listener.onVolumeChange(mediaRecorder.getMaxAmplitude());
				listener.onTimeChange(recordTime);
			}
			if (state == 1) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized DJRecorder mediaManager() {
		if (recorder == null) {
			recorder = new DJRecorder();
		}
		return recorder;
	}

	public void setRecordListener(IRecordListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	public int getRecordTime() {
		return recordTime;
	}

	public String getFinalRecordPath() {
		return finalRecordPath;
	}

	/**
	 * 开始新的录音（之前的录音被丢弃）
	 */
	public void startRecord() throws InRecordingException, InSuspendException, NoAuthorityException {
		// A paused recording has to be resumed or stopped, not started again.
		if (state == 1) {
			throw new InRecordingException();
		}
		if (state == 2) {
			throw new InSuspendException();
		}
		restoreRecord();
		startSegment();
	}

	/**
	 * 暂停后继续录音
	 */
	public void resumeRecord() throws InRecordingException, NoAuthorityException {
		if (state == 1) {
			throw new InRecordingException();
		}
		// Each resume opens a fresh segment file instead of appending to the last one.
		startSegment();
	}

	public void pauseRecord() {
		if (state != 1) {
			return;
		}
		// Closes the current segment file so it can be merged later.
		stopSegment();
		state = 2;
		if (listener != null) {
			listener.pauseRecord();
		}
	}

	/**
	 * 结束录音并合并为一个文件；太短时保持暂停状态
	 */
	public void stopRecord() throws RecordTooShortException {
		// Stopping while recording closes the open segment like a pause, but without calling the
		// listener's pauseRecord.
		if (state == 1) {
			stopSegment();
			state = 2;
		}
		if (state != 2) {
			return;
		}
		// Example: with recordTime 0 this throws and leaves state 2 with the segments intact, so
		// the caller can resume.
		if (recordTime < MIN_TIME) {
			throw new RecordTooShortException();
		}
		File target = FileUtil.findUploadSound("record_" + System.currentTimeMillis() + ".amr");
		try {
			OutputStream os = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[4096];
				for (int i = 0; i < segments.size(); i++) {
					InputStream is = new FileInputStream(segments.get(i));
					try {
						// Later segments skip their 6-byte header, so the merged file keeps only
						// the first one.
						if (i > 0) {
							is.skip(AMR_HEADER);
						}
						int len;
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
				}
			} finally {
				os.close();
			}
			// Segments are removed only after a successful merge.
			deleteSegments();
			finalRecordPath = target.getAbsolutePath();
		} catch (Exception e) {
			Logger.E(TAG, e);
			// The partial output is deleted and no path is kept.
			target.delete();
			finalRecordPath = null;
		}
		// State becomes 3 whether or not the merge succeeded; getFinalRecordPath tells the two
		// cases apart.
		state = 3;
	}

	/**
	 * 丢弃录音，回到初始状态
	 */
	public void restoreRecord() {
		// A live recorder is stopped before its segment file is deleted.
		if (state == 1) {
			stopSegment();
		}
		deleteSegments();
		if (finalRecordPath != null) {
			new File(finalRecordPath).delete();
			finalRecordPath = null;
		}
		// Resets the counter so the next startRecord counts from zero seconds.
		recordTime = 0;
		state = 0;
	}

	private void startSegment() throws NoAuthorityException {
		// The name comes from the current millisecond; FileUtil.findUploadSound supplies the
		// location.
		File file = FileUtil.findUploadSound("record_part_" + System.currentTimeMillis() + ".amr");
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(file.getAbsolutePath());
			r.prepare();
			r.start();
		} catch (Exception e) {
			Logger.E(TAG, e);
			// Any setup failure releases the recorder and is reported as NoAuthorityException.
			// State and the segment list stay unchanged.
			r.release();
			throw new NoAuthorityException();
		}
		// The fields change only after start has succeeded.
		mediaRecorder = r;
		segments.add(file);
		state = 1;
		// The first tick comes a full second after start, so recordTime counts completed seconds.
		handler.postDelayed(tickTask, 1000);
	}

	private void stopSegment() {
		// The pending tick is removed first, so no tick reads mediaRecorder after it is released.
		handler.removeCallbacks(tickTask);
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录音时间过短时 stop 会失败
			}
			// Released even when stop failed.
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	private void deleteSegments() {
		for (File file : segments) {
			file.delete();
		}
		segments.clear();
	}
}
