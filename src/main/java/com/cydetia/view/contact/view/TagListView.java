/*
 * Lays out one TagButton per Tag in rows that wrap when the next button would run past the
 * available width, and reports clicks to a listener along with the tapped Tag. setTags replaces
 * all children. onMeasure and onLayout then walk the children with the same wrapping rule, so the
 * measured height covers the rows that get placed. Spacing between buttons and between rows comes
 * from dimension resources read once in the constructor.
 */
package com.cydetia.view.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.view.other.widget.TagButton;
import com.cydetia.view.yqbang.R;

import java.util.List;

/**
 * 标签列表(自动换行排列)
 */
public class TagListView extends ViewGroup {

	private int horizontalSpacing;
	private int verticalSpacing;

	/**
	 * Read at click time rather than when tags are set, so a listener set after setTags still gets
	 * clicks. While it is null, clicks are ignored.
	 */
	private OnTagClickListener onTagClickListener;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		verticalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	/**
	 * 设置标签
	 */
	public void setTags(List<Tag> tags) {
		// Old buttons are dropped first, so a null list leaves the view empty and repeated calls
		// never duplicate tags.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (final Tag tag : tags) {
			final TagButton button = new TagButton(getContext());
			button.getLeftText().setText(tag.getTitle());
			button.getLeftText().setVisibility(View.VISIBLE);
			// The click handler captures both the button and its tag, so the callback can say
			// exactly which tag was tapped.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(button, tag);
					}
				}
			});
			// WRAP_CONTENT lets each button size itself to its text, and the wrapping math in
			// onMeasure uses those measured sizes.
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Row width excludes horizontal padding. With an UNSPECIFIED width the spec size carries
		// no limit, so the limit is lifted and every tag stays on one row.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A row breaks only when it already holds a child (x > 0), so an over-wide button
			// takes a row by itself. Example: maxWidth 300, buttons 120 wide, spacing 10. After
			// two buttons x is 260, and 260 + 120 = 380 > 300, so the third button starts row two.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth();
			// Width is recorded before the trailing spacing is added, so the spacing after the
			// last button in a row is not counted.
			width = Math.max(width, x);
			x += horizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Height is the top offset of the last row plus that row's tallest child. resolveSize then
		// applies the parent's EXACTLY or AT_MOST limit.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// l, t, r and b are relative to the parent, so only r - l is used to get the right edge in
		// this view's own coordinates.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Same break rule as onMeasure, except that x starts at the left padding instead of 0.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			// Children are top-aligned in their row; a shorter button is not centred against a
			// taller neighbour.
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}

	/**
	 * 标签点击监听
	 */
	public interface OnTagClickListener {

		/**
		 * Called from the button's click handler with the tapped button and the Tag it was created
		 * for.
		 */
		void onTagClick(TagButton view, Tag tag);
	}
}
