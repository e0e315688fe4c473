/*
 * List placeholder that shows one of three faces: a spinner while loading, a blank message when
 * there is no content, or an error message that reloads on tap. setState() is the single switch
 * point: it stores the state, makes the view visible and toggles progressBar and blankView. The
 * show* methods and setBlankText() all route through it, and hide() just sets the view to GONE.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.yqbang.R;

/**
 * 列表的提示：1 无内容，2 加载失败（点击重新加载），3 加载中
 */
public class HintView extends LinearLayout {

	public static final int STATE_EMPTY = 1;

	public static final int STATE_NET_ERROR = 2;

	public static final int STATE_LOADING = 3;

	private BlankView blankView;

	private ProgressBar progressBar;

	private ReloadListener reloadListener;

	/**
	 * The current STATE_* value; the click listener reads it, as does setBlankText().
	 */
	private int state;

	private String blankIconText;

	private String blankText;

	public HintView(Context context) {
		this(context, null);
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		blankView = new BlankView(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(blankView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The default icon and text for the empty state; setBlankText() and setBlankIconAndText()
		// replace them.
		blankIconText = getResources().getString(R.string.icon_feed_empty);
		blankText = getResources().getString(R.string.blank_text_default);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps only reload while in the error state; in the other states they do nothing.
				if (state == STATE_NET_ERROR && reloadListener != null) {
					reloadListener.reloadData();
				}
			}
		});
		// A newly constructed view starts out showing the spinner.
		setState(STATE_LOADING);
	}

	public void setReloadListener(ReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	public void setState(int state) {
		this.state = state;
		// Every state change makes the view visible again, even after hide().
		setVisibility(View.VISIBLE);
		switch (state) {
		case STATE_EMPTY:
			progressBar.setVisibility(View.GONE);
			blankView.setVisibility(View.VISIBLE);
			// The icon string is written into blankView's first child, which this code casts to
			// TextView.
			blankView.setBlankText(blankText);
			((TextView) blankView.getChildAt(0)).setText(blankIconText);
			break;
		case STATE_NET_ERROR:
			progressBar.setVisibility(View.GONE);
			blankView.setVisibility(View.VISIBLE);
			blankView.setBlankImageAndText(R.string.icon_no_wifi, R.string.loaded_fail);
			break;
		// STATE_LOADING and any unrecognised value both show only the spinner.
		default:
			progressBar.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.GONE);
			break;
		}
	}

	public void showEmptyMessage() {
		setState(STATE_EMPTY);
	}

	public void showNetError() {
		setState(STATE_NET_ERROR);
	}

	public void showProgress() {
		setState(STATE_LOADING);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 无内容时的文字
	 */
	public void setBlankText(String text) {
		blankText = text;
		// Redraws only when the empty face is currently showing; in other states the new text is
		// simply kept for the next setState(STATE_EMPTY).
		if (state == STATE_EMPTY) {
			setState(STATE_EMPTY);
		}
	}

	public void setBlankIconAndText(int iconRes, String text) {
		blankIconText = getResources().getString(iconRes);
		setBlankText(text);
	}
}
