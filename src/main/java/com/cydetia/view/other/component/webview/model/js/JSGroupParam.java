/*
 * Group ID and name a web page passes to refer to a group.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页中的群组
 */
public class JSGroupParam {

	private String groupID;

	private String groupName;

	public String getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}
}
