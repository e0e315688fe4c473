/*
 * Checked exception with no extra state, signalling that no SD card is available.
 */
package com.cydetia.view.other.exception;

/**
 * 没有SD卡
 */
public class SDCardNoFoundException extends Exception {

	private static final long serialVersionUID = 1L;
}
