/*
 * Vertical letter index bar: it draws the strings in b as equal-height rows and reports the row
 * under the finger. onDraw() and onTouchEvent() share the same row mapping, height / b.length, and
 * the selected row in choose is drawn highlighted until the finger lifts.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条
 */
public class AtoZSlidingView extends View {

	/**
	 * The labels top to bottom; never null, which lets onDraw() and onTouchEvent() read its length
	 * directly.
	 */
	private String[] b = new String[0];

	/**
	 * The index of the highlighted row, or -1 when no row is touched.
	 */
	private int choose = -1;

	private Paint paint = new Paint();

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public AtoZSlidingView(Context context) {
		super(context);
	}

	public AtoZSlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AtoZSlidingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置显示的字母
	 */
	public void setB(String[] b) {
		// A null argument is stored as an empty array, which turns off both drawing and touch
		// handling.
		this.b = b == null ? new String[0] : b;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (b.length == 0) {
			return;
		}
		int width = getWidth();
		float singleHeight = (float) getHeight() / b.length;
		paint.setAntiAlias(true);
		// Text is 80% of the row height, capped at 12dp, e.g. 520px / 26 rows = 20px per row gives
		// 16px, under a 24px cap at density 2.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().density));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#33bdeb") : Color.parseColor("#666666"));
			float x = width / 2f - paint.measureText(b[i]) / 2f;
			// The baseline sits at the bottom of row i: row 0 is drawn at y = 20 when rows are
			// 20px high.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(b[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (b.length == 0) {
			return false;
		}
		// Maps the touch Y to a row, e.g. y = 250 on a 520px bar with 26 letters gives (int)(12.5)
		// = 12. Positions above or below the bar give out-of-range values, which are ignored
		// below.
		int c = (int) (event.getY() / getHeight() * b.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		default:
			// The listener fires only when the finger moves into a different valid row, so sliding
			// within one row reports it once.
			if (c != choose && c >= 0 && c < b.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				invalidate();
			}
			break;
		}
		// Returning true keeps the move and up events coming to this view after the down event.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
