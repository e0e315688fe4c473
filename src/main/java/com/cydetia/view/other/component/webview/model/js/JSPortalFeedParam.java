/*
 * Post-list request from a portal page. The count, the cache flag and the topic filter come from
 * the page. The handler stores the result with setData; the private data field has no getter, so
 * only reflection or serialization reads it.
 */
package com.cydetia.view.other.component.webview.model.js;

/**
 * 门户请求动态列表，结果放在data中回传给网页
 */
public class JSPortalFeedParam {

	private String callbackId;

	private String count;

	/** 是否先读缓存 */
	private boolean cache;

	private String tagID;

	private String tagName;

	private Object data;

	public String getCallbackId() {
		return callbackId;
	}

	public String getCount() {
		return count;
	}

	public boolean isCache() {
		return cache;
	}

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
