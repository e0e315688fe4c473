/*
 * Community and post IDs a web page passes to refer to a post.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页中的动态
 */
public class JSFeedParam {

	private String communityID;

	private String feedID;

	public String getCommunityID() {
		return communityID;
	}

	public String getFeedID() {
		return feedID;
	}
}
