/*
 * Checked exception for stopping a recording shorter than the minimum number of whole seconds.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 录音时间太短
 */
public class RecordTooShortException extends Exception {

	private static final long serialVersionUID = 1L;

	public RecordTooShortException() {
		super("录音时间太短");
	}
}
