/*
 * Search bar made of an edit field and a cancel label, reporting to an OnSearchListener.
 * onFinishInflate() wires the children: it reuses an R.id.search_et child from XML or creates one,
 * and always appends the cancel label. When the bar is built in code, the constructor calls
 * onFinishInflate() itself. Any editor action sends the trimmed text to onSearch(), and tapping
 * cancel calls onCancel().
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.yqbang.R;

/**
 * 搜索框：输入框（R.id.search_et）+ 取消，键盘的搜索键触发搜索
 */
public class SearchView extends LinearLayout {

	private EditText searchEt;

	private TextView cancelTv;

	private OnSearchListener onSearchListener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Without attributes the view was created in code, so no inflater will call
		// onFinishInflate() and the children are built here instead.
		if (attrs == null) {
			onFinishInflate();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchEt = (EditText) findViewById(R.id.search_et);
		// A layout may supply its own search_et field; only when it is absent is a single-line
		// field created, taking the remaining width through weight 1.
		if (searchEt == null) {
			searchEt = new EditText(getContext());
			searchEt.setId(R.id.search_et);
			searchEt.setSingleLine(true);
			addView(searchEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		cancelTv = new TextView(getContext());
		cancelTv.setId(R.id.tv_cancel);
		cancelTv.setText(R.string.btn_cancel);
		addView(cancelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for any editor action, not just the search key. It returns true even
				// without a listener, so the action is always consumed.
				if (onSearchListener != null) {
					onSearchListener.onSearch(getSearchKey());
				}
				return true;
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSearchListener != null) {
					onSearchListener.onCancel();
				}
			}
		});
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public void setSearchHint(String hint) {
		// Needs searchEt, so call this only after the children exist (after inflation, or after
		// construction in code).
		searchEt.setHint(hint);
	}

	public String getSearchKey() {
		// Leading and trailing spaces are dropped, so a query of only spaces is reported as "".
		return searchEt.getText().toString().trim();
	}

	public interface OnSearchListener {
		void onSearch(String key);

		void onCancel();
	}
}
