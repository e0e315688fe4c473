/*
 * Serializable holder for the menu option names a web page passes in, read through its one getter.
 */
package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * 网页设置的分享菜单项（如 menuItem:openWithBrowser、menuItem:refresh）
 */
public class JSShowOptMenuParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here assigns it, so it stays null until filled from outside, and the getter hands
	 * back this same array.
	 */
	private String[] optList;

	public String[] getOptList() {
		return optList;
	}
}
