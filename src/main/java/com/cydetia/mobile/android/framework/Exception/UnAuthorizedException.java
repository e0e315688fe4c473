/*
 * AppException for code 1003 that keeps the HTTP response code. MAsyncTask turns it into an
 * authorization broadcast.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * 授权失效（token无效）
 */
public class UnAuthorizedException extends AppException {

	private static final long serialVersionUID = 1L;

	public UnAuthorizedException(int responseCode) {
		super(responseCode, ErrorCode.e1003, null);
	}
}
