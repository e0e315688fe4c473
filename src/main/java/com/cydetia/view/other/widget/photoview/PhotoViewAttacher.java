/*
 * Adds zoom, drag and tap handling to an ImageView by making itself the view's touch listener and
 * feeding each event to a scale detector and a gesture detector. The zoom is kept in mScale,
 * limited to 1 through MAX_SCALE, and applied through mMatrix once the view's scale type is
 * MATRIX. Returning to scale 1 restores FIT_CENTER.
 */
package com.cydetia.view.other.widget.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放、拖动和点击
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;

	private final Matrix mMatrix = new Matrix();

	/**
	 * Zoom relative to the fitted image, where 1 means not zoomed.
	 */
	private float mScale = 1.0f;

	private GestureDetector mGestureDetector;

	private ScaleGestureDetector mScaleDetector;

	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap toggles the zoom: any zoom resets to fit, and otherwise it asks for
				// 2x around the tap point.
				if (mScale > 1.0f) {
					reset();
				} else {
					scale(2.0f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScale > 1.0f) {
					// The scroll distances are previous minus current, so they are negated to move
					// the image with the finger.
					mMatrix.postTranslate(-distanceX, -distanceY);
					mImageView.setImageMatrix(mMatrix);
					return true;
				}
				return false;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	private void scale(float factor, float x, float y) {
		// Example: at 2.5, a pinch factor of 1.5 asks for 3.75, which is clamped to 3, so the
		// matrix is scaled by 3/2.5 = 1.2 around the focus point.
		float target = Math.max(1.0f, Math.min(MAX_SCALE, mScale * factor));
		// The first zoom starts from the matrix the view computed for fitting, so switching to
		// MATRIX does not make the image jump.
		if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			mMatrix.set(mImageView.getImageMatrix());
			mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
		mMatrix.postScale(target / mScale, target / mScale, x, y);
		mScale = target;
		mImageView.setImageMatrix(mMatrix);
		// At the lower bound the matrix is dropped and FIT_CENTER is restored, which also undoes
		// any dragging.
		if (mScale == 1.0f) {
			reset();
		}
	}

	private void reset() {
		mScale = 1.0f;
		mMatrix.reset();
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (v.getParent() != null) {
			// 放大后由图片处理拖动，不让外层ViewPager翻页
			v.getParent().requestDisallowInterceptTouchEvent(mScale > 1.0f);
		}
		// Returning true claims the whole gesture, so later move and up events keep arriving here.
		return true;
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
