/*
 * TextView whose clickable spans respond to taps while touches elsewhere fall through to the
 * parent, for example a list row. LocalLinkMovementMethod handles the touch inside
 * super.onTouchEvent() and sets linkHit when a ClickableSpan is under the finger. onTouchEvent()
 * then returns only that flag whenever this movement method is installed.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 内容中的链接可点击，点在链接以外时事件交给父View（列表项的点击仍然有效）
 */
public class MTextView extends TextView {

	/**
	 * Written by LocalLinkMovementMethod during super.onTouchEvent() and read right after it.
	 */
	private boolean linkHit;

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset before each event so a link hit on one event does not carry into the next.
		linkHit = false;
		boolean res = super.onTouchEvent(event);
		if (getMovementMethod() instanceof LocalLinkMovementMethod) {
			// Returning false for touches off a link leaves the event unclaimed, so the parent's
			// click handling still runs.
			return linkHit;
		}
		return res;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		/**
		 * One shared instance, created on first use.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts the touch point into layout coordinates by removing total padding and
				// adding the scroll offset.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				if (layout == null) {
					return false;
				}
				int line = layout.getLineForVertical(y);
				// Maps the point to a character offset: first the line from y, then the offset
				// within that line from x.
				int off = layout.getOffsetForHorizontal(line, x);
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					// A tap's UP clicks the first span at the offset; DOWN only selects the span's
					// range, which highlights it.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof MTextView) {
						((MTextView) widget).linkHit = true;
					}
					return true;
				}
				// A touch off any link clears the highlight and is reported as not handled.
				Selection.removeSelection(buffer);
				return false;
			}
			// Other actions, such as MOVE and CANCEL, get LinkMovementMethod's default handling.
			return super.onTouchEvent(widget, buffer, event);
		}
	}
}
