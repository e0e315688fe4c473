/*
 * List of picture IDs a web page passes. It stays null unless it is populated.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.util.List;

/**
 * 网页中的图片
 */
public class JsPicParam {

	private List<String> ids;

	public List<String> getIds() {
		return ids;
	}
}
