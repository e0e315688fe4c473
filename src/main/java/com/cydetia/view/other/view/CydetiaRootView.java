/*
 * Base class for root layouts whose subclasses build their content in initView(). Each of the
 * three constructors calls initView() right after the RelativeLayout constructor returns.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 页面根布局的基类：构造时调用initView()
 */
public abstract class CydetiaRootView extends RelativeLayout {

	public CydetiaRootView(Context context) {
		super(context);
		initView();
	}

	public CydetiaRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CydetiaRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Runs inside the superclass constructor, so a subclass's own field initializers have not yet
	 * run when this is called, and anything it assigns here can be overwritten by them afterwards.
	 */
	protected abstract void initView();
}
