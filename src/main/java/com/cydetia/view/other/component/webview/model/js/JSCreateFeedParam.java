/*
 * Topic ID and name a web page passes when it asks the app to create a post.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页请求发动态：话题
 */
public class JSCreateFeedParam {

	private String tagID;

	private String tagName;

	public String getTagID() {
		return tagID;
	}

	public String getTagName() {
		return tagName;
	}
}
