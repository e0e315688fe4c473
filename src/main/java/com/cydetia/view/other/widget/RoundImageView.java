/*
 * An ImageView whose whole drawing is clipped to a rounded rectangle the size of the view, with
 * the corner radii read from layout attributes.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.yqbang.R;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

	private float roundWidth;

	private float roundHeight;

	private Path path = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		// A missing attribute falls back to 5dp, which is 10 pixels at density 2.0. getDimension
		// already returns pixels, so no further scaling is applied.
		roundWidth = a.getDimension(R.styleable.RoundImageView_roundImageWidth, 5 * density);
		roundHeight = a.getDimension(R.styleable.RoundImageView_roundImageHeight, 5 * density);
		// The TypedArray goes back to the system pool here and must not be read afterwards.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so that it follows the current width and height.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
		// Saving before the clip and restoring afterwards keeps the clip from affecting anything
		// drawn later on the same canvas.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
