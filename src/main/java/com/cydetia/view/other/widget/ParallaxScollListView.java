/*
 * MUListView whose header image stretches as the top of the list is pulled down and springs back
 * on release. Releasing at the maximum stretch calls onRefresh(). It also reports when the header
 * scrolls mostly off screen, and it forwards load-more to the same OnTopScrollListener.
 * setParallaxImageView() and then setViewsBounds() must run after the image has been laid out;
 * until the base height is positive, touches are passed straight to the list.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/**
 * 顶部图片下拉时放大、松开复原（拉到最大时刷新）的列表；头部滑出后通知标题栏显示
 */
public class ParallaxScollListView extends MUListView {

	private View mHeaderView;

	private ImageView mImageView;

	/**
	 * The image's unstretched height; -1 until setViewsBounds() records it.
	 */
	private int mImageViewHeight = -1;

	/**
	 * The largest height a pull can reach; a release at this height triggers onRefresh().
	 */
	private int mDrawableMaxHeight = -1;

	/**
	 * The raw Y of the down event, or -1 when no pull is being tracked.
	 */
	private float mLastY = -1;

	/**
	 * The last value sent to onTopScroll(), so the callback fires only on changes.
	 */
	private boolean mTopShow;

	private OnTopScrollListener mOnTopScrollListener;

	public ParallaxScollListView(Context context) {
		super(context);
		init();
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Uses the parent's load-more slot to forward to mOnTopScrollListener; calling
		// setXListViewListener() later replaces this forwarding.
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onLoadMore() {
				if (mOnTopScrollListener != null) {
					mOnTopScrollListener.onLoadMore();
				}
			}
		});
	}

	/**
	 * 头部View与其中可放大的图片（头部由调用方加入列表）
	 */
	public void setParallaxImageView(View headerView, ImageView imageView) {
		mHeaderView = headerView;
		mImageView = imageView;
	}

	/**
	 * 图片最多放大到原高度的(1 + zoomRatio)倍
	 */
	public void setViewsBounds(double zoomRatio) {
		// Only the first call has an effect. If the image had no height yet, the stored 0 keeps
		// stretching off and later calls cannot retry. Example: height 200 with zoomRatio 0.5
		// gives a maximum of 300.
		if (mImageView != null && mImageViewHeight == -1) {
			mImageViewHeight = mImageView.getHeight();
			if (mImageViewHeight <= 0) {
				mImageViewHeight = mImageView.getMeasuredHeight();
			}
			mDrawableMaxHeight = (int) (mImageViewHeight * (1 + zoomRatio));
		}
	}

	public void setOnTopScrollListener(OnTopScrollListener listener) {
		mOnTopScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null && mImageViewHeight > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY >= 0 && getFirstVisiblePosition() == 0) {
					// The image grows by half the finger travel, e.g. a 120px drag on a 200px
					// image gives 260, clamped to [200, 300].
					int height = mImageViewHeight + (int) ((ev.getRawY() - mLastY) / 2);
					height = Math.max(mImageViewHeight, Math.min(mDrawableMaxHeight, height));
					setImageHeight(height);
				}
				break;
			default:
				// 拉到最大后松开：刷新
				if (mImageView.getLayoutParams() != null && mImageView.getLayoutParams().height >= mDrawableMaxHeight
						&& mOnTopScrollListener != null) {
					mOnTopScrollListener.onRefresh();
				}
				// Any other action, such as UP or CANCEL, snaps the image back and ends tracking.
				setImageHeight(mImageViewHeight);
				mLastY = -1;
				break;
			}
		}
		// The list still scrolls normally while the image stretches.
		return super.onTouchEvent(ev);
	}

	private void setImageHeight(int height) {
		// Skips calls that would not change the height, avoiding needless layout passes; nothing
		// happens if the image has no layout params.
		if (mImageView.getLayoutParams() != null && mImageView.getLayoutParams().height != height) {
			mImageView.getLayoutParams().height = height;
			mImageView.requestLayout();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mHeaderView != null && mOnTopScrollListener != null) {
			// 头部大半滑出屏幕时标题栏显示
			boolean topShow = firstVisibleItem > 0 || mHeaderView.getBottom() < mHeaderView.getHeight() / 2;
			// Reports only transitions, not every scroll frame.
			if (topShow != mTopShow) {
				mTopShow = topShow;
				mOnTopScrollListener.onTopScroll(topShow);
			}
		}
	}

	public interface OnTopScrollListener {
		/** 头部滑出（true）或回到（false）屏幕 */
		void onTopScroll(boolean topShow);

		/** 下拉头部图片到最大后松开 */
		void onRefresh();

		void onLoadMore();
	}
}
