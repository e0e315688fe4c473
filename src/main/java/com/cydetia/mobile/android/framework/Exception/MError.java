/*
 * Serializable holder for a server error body: a numeric error code, which may be null, and a
 * detail text. Only the code has a setter.
 */
package com.cydetia.mobile.android.framework.Exception;

import java.io.Serializable;

/**
 * 请求失败时服务端返回的错误内容
 */
public class MError implements Serializable {

	private static final long serialVersionUID = 1L;

	// 错误码
	private Integer errorCode;

	// 错误详情
	private String errorStack;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorStack() {
		return errorStack;
	}
}
