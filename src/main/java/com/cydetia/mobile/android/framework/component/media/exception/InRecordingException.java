/*
 * Checked exception for starting or resuming while a recording is already running.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 正在录音
 */
public class InRecordingException extends Exception {

	private static final long serialVersionUID = 1L;

	public InRecordingException() {
		super("正在录音");
	}
}
