/*
 * A vertically centred panel with a progress spinner above a message line, hidden when built.
 * showLoading toggles the whole panel and always resets the children to the spinner state.
 * showEmpty and showFailed both go through showMessage, which shows the panel with only the text.
 */
package com.cydetia.view.other.component.multimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中/无内容/失败的提示
 */
public class LoadingLayout extends LinearLayout {

	private ProgressBar progressBar;

	private TextView messageTv;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		messageTv = new TextView(context);
		messageTv.setGravity(Gravity.CENTER);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(messageTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Starts gone, so nothing takes space until one of the show methods runs.
		setVisibility(View.GONE);
	}

	public void showLoading(boolean show) {
		setVisibility(show ? View.VISIBLE : View.GONE);
		// Runs even when show is false, so a later show of the panel starts from the spinner, not
		// from an old message.
		progressBar.setVisibility(View.VISIBLE);
		messageTv.setVisibility(View.GONE);
	}

	public void showEmpty(String message) {
		showMessage(message);
	}

	public void showFailed(String message) {
		showMessage(message);
	}

	private void showMessage(String message) {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		messageTv.setVisibility(View.VISIBLE);
		messageTv.setText(message);
	}
}
