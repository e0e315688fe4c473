/*
 * Pairs a view with a type code and an int value that are set once in the constructor and then
 * read through getters; nothing here acts on the type.
 */
package com.cydetia.view.other.component.skin;

import android.view.View;

/**
 * 随主题刷新的View
 * type：0 背景色，1 文字颜色，99 刷新列表
 */
public class CustomView {

	private View customView;

	private int type;

	private int value;

	public CustomView(View customView, int type, int value) {
		this.customView = customView;
		this.type = type;
		this.value = value;
	}

	public View getCustomView() {
		return customView;
	}

	public int getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
}
