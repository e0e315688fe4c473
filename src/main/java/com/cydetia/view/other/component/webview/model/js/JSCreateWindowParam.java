/*
 * URL and title a web page supplies when it asks the app to open a new window.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页请求打开新窗口
 */
public class JSCreateWindowParam {

	private String url;

	private String title;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
}
