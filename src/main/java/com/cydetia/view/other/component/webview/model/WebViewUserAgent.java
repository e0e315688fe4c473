/*
 * Builds the client suffix that the web screens append to the WebView's default user agent, from
 * the app-type string resource and the installed version. The leading space keeps the suffix apart
 * from the existing string.
 */
package com.cydetia.view.other.component.webview.model;

import android.content.Context;

import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.yqbang.R;

/**
 * 追加到WebView UserAgent中的客户端标识，网页据此识别客户端
 */
public class WebViewUserAgent {

	private String appType;

	private String version;

	public WebViewUserAgent(Context context) {
		appType = context.getString(R.string.app_type);
		version = PhoneUtil.getCurrentVersion(context);
	}

	@Override
	public String toString() {
		return " cydetia/" + version + " (" + appType + ")";
	}
}
