/*
 * ListView with pull-down refresh through a header and load-more through a footer, reporting to
 * IXListViewListener. onTouchEvent() tracks the drag from a down event and, on release past
 * PULL_DISTANCE dp, calls startListViewRefresh() and then onRefresh(). Load-more starts when the
 * footer is tapped or when scrolling stops with the last row visible. Callers must end each cycle
 * with stopRefresh() or stopLoadMore(), because the in-progress flags block new requests until
 * then. The list claims its own scroll-listener slot and forwards events to any listener set
 * through setOnScrollListener().
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.yqbang.R;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class MListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过这个距离（dp）松开后刷新 */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListViewListener;

	/**
	 * The caller's scroll listener; setOnScrollListener() stores it here because the real slot is
	 * held by this list.
	 */
	private OnScrollListener mScrollListener;

	private LinearLayout mHeaderView;

	private TextView mHeaderHint;

	private TextView mHeaderTime;

	private TextView mFooterView;

	/**
	 * Pull refresh is on by default; load-more stays off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullRefresh = true;

	private boolean mEnablePullLoad;

	/**
	 * True from startListViewRefresh() until stopRefresh(); while set, drags do not change the
	 * header and load-more is blocked.
	 */
	private boolean mPullRefreshing;

	/**
	 * True from startLoadMore() until stopLoadMore(); prevents repeated onLoadMore() calls.
	 */
	private boolean mPullLoading;

	/**
	 * The raw Y of the current down event, or -1 when no drag is being tracked.
	 */
	private float mDownY = -1;

	public MListView(Context context) {
		super(context);
		initView(context);
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// super is called so the list's own listener is set once here; the overridden setter below
		// only records the caller's listener.
		super.setOnScrollListener(this);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		mHeaderView.setVisibility(View.GONE);
		// Not selectable, and hidden until a pull or a refresh shows it.
		addHeaderView(mHeaderView, null, false);

		// The footer is built here but added to the list only by setPullLoadEnable(true).
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText(R.string.xlistview_footer_hint_normal);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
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

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void setRefreshTimeVisiable(boolean visiable) {
		mHeaderTime.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 显示刷新状态（调用者随后自己加载数据；下拉松手时才回调 onRefresh）
	 */
	public void startListViewRefresh() {
		// Shows the loading header without calling the listener, so the caller loads data itself.
		// Repeated calls during a refresh do nothing.
		if (!mPullRefreshing) {
			mPullRefreshing = true;
			mHeaderView.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			// Scrolls to the top so the header is on screen.
			setSelection(0);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			mHeaderView.setVisibility(View.GONE);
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

	private void startLoadMore() {
		// Load-more is refused while a refresh is running, while a load is already in progress, or
		// when no listener is set.
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mListViewListener != null) {
			mPullLoading = true;
			// The footer shows the header's loading string.
			mFooterView.setText(R.string.xlistview_header_hint_loading);
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Screen coordinates are used so the distance stays consistent while the list itself
			// scrolls.
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEnablePullRefresh && !mPullRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0) {
				// The threshold in pixels is 60dp times density, e.g. 180px at density 3.
				boolean ready = ev.getRawY() - mDownY > PULL_DISTANCE * getResources().getDisplayMetrics().density;
				// The header shows only while the finger is below its start point; its text
				// switches to the ready text once past the threshold.
				mHeaderView.setVisibility(ev.getRawY() > mDownY ? View.VISIBLE : View.GONE);
				mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
			}
			break;
		// Any action other than DOWN or MOVE, including UP, CANCEL and second-finger events, ends
		// the drag here.
		default:
			if (mEnablePullRefresh && !mPullRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - mDownY > PULL_DISTANCE * getResources().getDisplayMetrics().density) {
				// Header state is set first, then the listener is told to load.
				startListViewRefresh();
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				// A drag released short of the threshold hides the header again, unless a refresh
				// is already running.
				mHeaderView.setVisibility(View.GONE);
			}
			// Clearing the start point stops later MOVE events from tracking until the next DOWN.
			mDownY = -1;
			break;
		}
		// Scrolling and clicks are always left to ListView; the pull logic above only changes the
		// header.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes header and footer rows, so this is true when the last row (the
		// footer, if added) is visible once scrolling stops.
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
		void onRefresh();

		void onLoadMore();
	}
}
