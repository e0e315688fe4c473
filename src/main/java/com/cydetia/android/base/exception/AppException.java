/*
 * Unchecked exception that carries an error code and, when built from a response, an HTTP response
 * code. Its message is the ErrorCode text, or the server-supplied detail string when one is given.
 * Constructors that take only an ErrorCode leave responseCode at 0.
 */
package com.cydetia.android.base.exception;

/**
 * 应用异常（非受检），携带HTTP响应码与错误码
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int responseCode;

	private int errorCode;

	public AppException(ErrorCode errorCode) {
		super(errorCode.content());
		this.errorCode = errorCode.code();
	}

	public AppException(ErrorCode errorCode, Throwable cause) {
		super(errorCode.content(), cause);
		this.errorCode = errorCode.code();
	}

	public AppException(int responseCode, int errorCode) {
		super(ErrorCode.desc(errorCode));
		this.responseCode = responseCode;
		this.errorCode = errorCode;
	}

	public AppException(int responseCode, ErrorCode errorCode, String errorStack) {
		this(responseCode, errorCode.code(), errorStack);
	}

	public AppException(int responseCode, Integer errorCode, String errorStack) {
		// A null errorCode falls back to 3000 for both the message and the field, so (500, null,
		// null) gives code 3000 with the e3000 text.
		super(errorStack != null ? errorStack : ErrorCode.desc(errorCode == null ? ErrorCode.e3000.code() : errorCode));
		this.responseCode = responseCode;
		this.errorCode = errorCode == null ? ErrorCode.e3000.code() : errorCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
