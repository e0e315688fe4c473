/*
 * Frame layout that wraps an Activity's content and lets the user drag it to the right from the
 * left edge, using ViewDragHelper. attachToActivity must be called first; it moves the decor
 * view's first child into this layout, and dragging then shifts that child through mContentLeft in
 * onLayout. Releasing past 30% or with rightward velocity slides the content off screen, and
 * reaching full width finishes the Activity with no exit animation. Listeners hear edge touches,
 * the first threshold crossing of each drag, and drag state changes.
 */
package com.cydetia.mobile.android.libs;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕边缘向右滑动关闭页面
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	// 超过该比例松手即关闭页面
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity mActivity;

	private View mContentView;

	private ViewDragHelper mDragHelper;

	private boolean mEnable = true;

	private int mEdgeFlag;

	/**
	 * Current horizontal offset of the content. onLayout applies it each time, so the dragged
	 * position survives a relayout.
	 */
	private int mContentLeft;

	private float mScrollPercent;

	private boolean mOverThreshold;

	private List<SwipeListener> mListeners = new ArrayList<SwipeListener>();

	public interface SwipeListener {

		/**
		 * @param state 0 静止，1 拖动中，2 自动滑动中
		 */
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		setEdgeTrackingEnabled(EDGE_LEFT);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlag = edgeFlags;
		mDragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void addSwipeListener(SwipeListener listener) {
		mListeners.add(listener);
	}

	/**
	 * 把页面内容放入本布局
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		// The child is removed from the decor first because a view can have only one parent. This
		// layout then takes its place as the decor's child.
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		try {
			return mDragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		// Returning true keeps delivering the rest of the gesture to this layout, even when no
		// drag was captured.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mContentView != null) {
			// Only the content child is positioned, offset by mContentLeft and sized to its
			// measured dimensions. Any other child is not laid out here once content is attached.
			mContentView.layout(mContentLeft, 0, mContentLeft + mContentView.getMeasuredWidth(),
					mContentView.getMeasuredHeight());
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation started on release by one frame at a time, until the
		// helper reports that it has finished.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			// A new edge touch resets mOverThreshold, so listeners get onScrollOverThreshold at
			// most once per drag.
			boolean edgeTouched = mDragHelper.isEdgeTouched(mEdgeFlag, pointerId);
			if (edgeTouched) {
				mOverThreshold = false;
				for (SwipeListener listener : mListeners) {
					listener.onEdgeTouch(mEdgeFlag);
				}
			}
			return edgeTouched && view == mContentView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A nonzero range tells the helper that this child can be dragged horizontally.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps left between 0 and the child's width: a drag to -20 gives 0, and a drag to
			// 1200 on a 1080-wide view gives 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			// Fraction of the width dragged; for example, left 540 on a 1080-wide view gives 0.5,
			// which is past the threshold.
			mScrollPercent = Math.abs((float) left / mContentView.getWidth());
			invalidate();
			if (mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold) {
				mOverThreshold = true;
				for (SwipeListener listener : mListeners) {
					listener.onScrollOverThreshold();
				}
			}
			// At full width the content is entirely off screen, so the Activity finishes and
			// overridePendingTransition(0, 0) suppresses the exit animation. The isFinishing check
			// avoids repeated finish calls.
			if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling, or a position past 30%, settles the content to full width,
			// which leads to finish. Otherwise it springs back to 0.
			int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// state is ViewDragHelper's idle, dragging or settling value, passed along with the
			// current drag fraction.
			for (SwipeListener listener : mListeners) {
				listener.onScrollStateChange(state, mScrollPercent);
			}
		}
	}
}
