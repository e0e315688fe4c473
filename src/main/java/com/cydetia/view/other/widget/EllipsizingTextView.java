/*
 * Single-line TextView that replaces the middle of over-long text with an ellipsis, so the start
 * and the end, such as a file extension, stay visible. Each of the three constructors calls init()
 * to apply the two settings.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 过长时在中间以省略号截断的文字（文件名保留扩展名）
 */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
		init();
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Middle ellipsizing is applied only to single-line text, so single-line mode is switched
		// on alongside it.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MIDDLE);
	}
}
