/*
 * Serializable result flag, message and failure type. success and failType have no setters, so a
 * new instance reports false and 0.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 操作结果
 */
public class MReturnObject implements Serializable {

	private static final long serialVersionUID = 1L;

	// 是否成功
	private boolean success;

	// 返回信息
	private String message;

	// 失败类型
	private int failType;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFailType() {
		return failType;
	}
}
