/*
 * Checked exception for when the microphone recorder cannot be set up or started.
 */
package com.cydetia.mobile.android.framework.component.media.exception;

/**
 * 没有录音权限或录音设备不可用
 */
public class NoAuthorityException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoAuthorityException() {
		super("没有录音权限或录音设备不可用");
	}
}
