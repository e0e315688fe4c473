/*
 * A root frame that, once inflated, finds and holds its content area, blank view, top bar and web
 * error view by id. Callers reach these parts through the getters to fill the content area or
 * drive the top bar. setTopbarShow shows or hides the bar.
 */
package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.view.CydetiaRootView;
import com.cydetia.view.yqbang.R;

public class TopFrameView extends CydetiaRootView {

	private com.cydetia.view.other.view.BlankView blankView;

	private RelativeLayout contentRL;

	private TopbarView topbarView;

	private View web_error;

	public TopFrameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopFrameView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onFinishInflate() {
		// The parent runs its own inflation handling first, and only then are the children looked
		// up. Getters called before this return null.
		super.onFinishInflate();
		contentRL = (RelativeLayout) findViewById(R.id.contentRL);
		blankView = (BlankView) findViewById(R.id.blankView);
		contentRL = (RelativeLayout) findViewById(R.id.contentRL);
		topbarView = (TopbarView) findViewById(R.id.topbarView);
		web_error = findViewById(R.id.webErrorView);
	}

	public RelativeLayout getContentRL() {
		return contentRL;
	}

	/**
	 * Only the stored reference changes and the view tree is untouched, so getContentRL then
	 * returns the given layout even if it is not attached here.
	 */
	public void setContentRL(RelativeLayout contentRL) {
		this.contentRL = contentRL;
	}

	public TopbarView getTopbarView() {
		return topbarView;
	}

	public void setTopbarView(TopbarView topbarView) {
		this.topbarView = topbarView;
	}

	public void setTopbarShow(boolean show) {
		// GONE is used rather than INVISIBLE, so a hidden bar takes no space and the content below
		// moves up.
		topbarView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public BlankView getBlankView() {
		return blankView;
	}

	public void setBlankView(BlankView blankView) {
		this.blankView = blankView;
	}

	/**
	 * Returns the view found under R.id.webErrorView, or null before inflation.
	 */
	public View getWeb_error() {
		return web_error;
	}

}
