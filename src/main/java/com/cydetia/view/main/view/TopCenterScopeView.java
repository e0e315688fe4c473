/*
 * A single-line detail view: after inflation it finds the top_title text view by id, and both
 * setDetail overloads write into it, so they must not be called before onFinishInflate.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.yqbang.R;

public class TopCenterScopeView extends MRelativeLayout {

	private TextView top_title;

	public TopCenterScopeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopCenterScopeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterScopeView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onFinishInflate() {
		// The child is looked up before super.onFinishInflate, so the field is already set if the
		// base class runs code at that point.
		top_title = (TextView) findViewById(R.id.top_title);
		super.onFinishInflate();
	}

	public void setDetail(String text) {
		this.top_title.setText(text);
	}

	/**
	 * The int is read as a string resource id by TextView.setText(int).
	 */
	public void setDetail(int text) {
		this.top_title.setText(text);
	}
}
