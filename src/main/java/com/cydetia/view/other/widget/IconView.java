/*
 * TextView subclass with no added behaviour: each constructor only passes its arguments to
 * TextView, so the icon look comes entirely from the text and styling set on it.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 图标：以文字（图标字符串资源）显示的图标
 */
public class IconView extends TextView {

	public IconView(Context context) {
		super(context);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
