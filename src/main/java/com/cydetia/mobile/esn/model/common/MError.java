/*
 * Serializable server error made of a nullable numeric code and a message.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * 服务端返回的错误信息
 */
public class MError implements Serializable {

	private static final long serialVersionUID = 1L;

	// 错误码
	private Integer errorCode;

	// 错误提示
	private String errorMessage;

	/**
	 * The code is a boxed Integer, so an absent code is null and unboxing it throws.
	 */
	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
