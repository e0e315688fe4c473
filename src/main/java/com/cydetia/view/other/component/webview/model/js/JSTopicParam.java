/*
 * Topic ID a web page passes to refer to a topic.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页中的话题
 */
public class JSTopicParam {

	private String tagID;

	public String getTagID() {
		return tagID;
	}
}
