/*
 * Unchecked exception for failures while creating or upgrading the database, with an optional
 * underlying cause.
 */
package com.cydetia.mobile.android.framework.Exception;

/**
 * 数据库初始化（建表、升级）异常
 */
public class MDatabaseInitException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MDatabaseInitException(String message) {
		super(message);
	}

	public MDatabaseInitException(String message, Throwable cause) {
		super(message, cause);
	}
}
