/*
 * ListView that asks an IXListViewListener for more data when scrolling stops at the last row or
 * when the footer is tapped. mPullLoading blocks repeat requests until stopLoadMore() or
 * setPullLoadEnable(true) clears it. The list registers itself as its own scroll listener and
 * forwards every event to the one set through setOnScrollListener().
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.yqbang.R;

/**
 * 滑到底部自动加载更多的列表
 */
public class MUListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListViewListener;

	/**
	 * The caller's scroll listener, forwarded to from both scroll callbacks.
	 */
	private OnScrollListener mScrollListener;

	private TextView mFooterView;

	/**
	 * Off by default; with it off, startLoadMore() does nothing and the footer is absent.
	 */
	private boolean mEnablePullLoad;

	private boolean mPullLoading;

	public MUListView(Context context) {
		super(context);
		initView(context);
	}

	public MUListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MUListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// super is used so that this list occupies the real listener slot, while the override
		// below only stores the caller's listener.
		super.setOnScrollListener(this);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		// The footer is created here but enters the list only through setPullLoadEnable(true);
		// tapping it requests more.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears any pending load flag, so the next scroll or tap can request
			// again even if stopLoadMore() was never called.
			mPullLoading = false;
			// Adds the footer only when the list has no footers, so repeated enabling does not add
			// it twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(mFooterView);
			}
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		} else if (getFooterViewsCount() > 0) {
			removeFooterView(mFooterView);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	/**
	 * Requests only when enabled, not already loading, and a listener is set.
	 */
	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			// The footer shows the header's loading string while a request is pending.
			mFooterView.setText(R.string.xlistview_header_hint_loading);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so this is true when the last row is visible after
		// scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onLoadMore();
	}
}
