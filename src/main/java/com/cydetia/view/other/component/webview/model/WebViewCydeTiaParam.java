/*
 * Page ID, page type and preview flag declared by a web page. The fields are private and have no
 * setters, so only reflection, such as a JSON mapper, can fill them.
 */
package com.cydetia.view.other.component.webview.model;

/**
 * 网页中（meta cydetiaAppParamJson）声明的页面参数，分享后用来记录转发
 */
public class WebViewCydeTiaParam {

	private String pageID;

	private String pageType;

	private boolean preview;

	public String getPageID() {
		return pageID;
	}

	public String getPageType() {
		return pageType;
	}

	public boolean isPreview() {
		return preview;
	}
}
