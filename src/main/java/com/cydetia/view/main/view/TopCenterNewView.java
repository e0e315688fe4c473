/*
 * A compound view that shows a title line and a scope line, using two text views looked up by id
 * once inflation finishes. Each setter passes its text or string resource id straight to one of
 * them, so the setters only work after onFinishInflate has run.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.yqbang.R;

public class TopCenterNewView extends MRelativeLayout {

	private TextView titleView;
	private TextView top_scope;

	public TopCenterNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopCenterNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterNewView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onFinishInflate() {
		// These lookups are the only place the fields are assigned, so a view built in code
		// without these children leaves them null and every setter would throw.
		titleView = (TextView) findViewById(R.id.title);
		top_scope = (TextView) findViewById(R.id.top_scope);
		super.onFinishInflate();
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	/**
	 * The int overload goes to TextView.setText(int), which reads it as a string resource id, not
	 * as a number to display.
	 */
	public void setTitle(int title) {
		this.titleView.setText(title);
	}

	public void setScope(String scope) {
		this.top_scope.setText(scope);
	}

	public void setScope(int scope) {
		this.top_scope.setText(scope);
	}
}
