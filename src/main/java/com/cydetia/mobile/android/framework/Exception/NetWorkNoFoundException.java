/*
 * AppException preset to code 8000, the no-network entry of ErrorCode, with responseCode left at
 * 0.
 */
package com.cydetia.mobile.android.framework.Exception;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * 网络不可用
 */
public class NetWorkNoFoundException extends AppException {

	private static final long serialVersionUID = 1L;

	public NetWorkNoFoundException() {
		super(ErrorCode.e8000);
	}
}
