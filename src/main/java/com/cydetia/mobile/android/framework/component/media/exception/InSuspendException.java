/*
 * Checked exception for starting a new recording while one is paused and waiting to be resumed.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 录音已暂停，应继续录音
 */
public class InSuspendException extends Exception {

	private static final long serialVersionUID = 1L;

	public InSuspendException() {
		super("录音已暂停，应继续录音");
	}
}
