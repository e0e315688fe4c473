/*
 * Public-field string pair with no behavior; both fields start as null.
 */
package com.cydetia.view.other.model;

/**
 * 内容中的链接（@人、话题等）：显示文字与对应ID
 */
public class LinkMap {

	public String key;

	public String value;
}
