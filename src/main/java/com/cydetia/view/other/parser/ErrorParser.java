/*
 * Turns a server error response into an MError that is never null.
 */
package com.cydetia.view.other.parser;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MError;

/**
 * 解析服务器返回的错误信息
 */
public class ErrorParser {

	public MError parse(String json) {
		MError error = null;
		try {
			error = JSONUtil.parseJSON(json, MError.class);
		} catch (Exception e) {
			error = null;
		}
		// If JSON parsing throws or yields null, the raw response text becomes the error message.
		if (error == null) {
			error = new MError();
			error.setErrorMessage(json);
		}
		// A missing code is set to 0, so callers can read it without a null check.
		if (error.getErrorCode() == null) {
			error.setErrorCode(0);
		}
		return error;
	}
}
