/*
 * Receives results from scripts the client injects into a page: a description, a JSON parameter
 * string and form-save results. Every body is empty, so the values are dropped unless a subclass
 * overrides them.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 页面加载后客户端注入脚本回调的接口（window.injs）：取分享摘要、页面参数、表单保存结果。
 * 页面按需覆盖。
 */
public class DefaultInJavaScript {

	protected Activity mActivity;

	public DefaultInJavaScript(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 网页meta中的description
	 */
	@JavascriptInterface
	public void getWebDesc(String desc) {
	}

	/**
	 * 网页中声明的页面参数（JSON）
	 */
	@JavascriptInterface
	public void getWebParam(String webParamJson) {
	}

	/**
	 * 表单保存后的结果：status为"0"时保存成功
	 */
	@JavascriptInterface
	public void saveFormFeed(String status, String formID, String formRecordID, String title) {
	}
}
