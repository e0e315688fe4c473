/*
 * Packages a result for a web page callback. The success and fail factories are the only way to
 * build one, and they fix the flag. toString renders a javascript: URL that calls
 * window.djCallback with the callback ID and an object holding success and data.
 */
package com.cydetia.view.other.component.webview.model.js;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 回传给网页的结果：toString()为调用网页回调的javascript地址
 */
public class JSReturnParam {

	private String callbackId;

	private boolean success;

	private Object data;

	private JSReturnParam(String callbackId, boolean success, Object data) {
		this.callbackId = callbackId;
		this.success = success;
		this.data = data;
	}

	public static JSReturnParam success(String callbackId, Object data) {
		return new JSReturnParam(callbackId, true, data);
	}

	public static JSReturnParam fail(String callbackId, Object data) {
		return new JSReturnParam(callbackId, false, data);
	}

	/**
	 * 网页没有要求回调
	 */
	public boolean isEmpty() {
		return StringUtil.isBlank(callbackId);
	}

	@Override
	public String toString() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("success", success);
		result.put("data", data);
		// Both arguments are turned into JSON text by JSONUtil, so the ID reaches the page as a
		// literal, not as code. The try/catch means a page without djCallback does not throw. For
		// example, ID "7" with success true produces djCallback("7",{...success:true...}).
		return "javascript:try{window.djCallback(" + JSONUtil.toJSON(callbackId) + "," + JSONUtil.toJSON(result)
				+ ");}catch(e){}";
	}
}
