/*
 * ImageView that clips its normal image drawing to the largest circle centered in the view, then
 * can draw a ring on top. The ring's width and color come from attributes. A width of 0, the
 * default, draws no ring.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.yqbang.R;

/**
 * 圆形图片，可带圆环边框
 */
public class CircleImageView extends ImageView {

	private float circularWidth;

	private int circularColor;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The path is reused and reset on each draw.
	 */
	private Path path = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circularImage);
		circularWidth = a.getDimension(R.styleable.circularImage_circularWidth, 0);
		circularColor = a.getColor(R.styleable.circularImage_circularColor, Color.WHITE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		path.reset();
		path.addCircle(cx, cy, radius, Path.Direction.CW);
		// Restoring to this save removes the clip, so the ring and any later drawing are not
		// limited to the circle.
		int save = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (circularWidth > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(circularWidth);
			paint.setColor(circularColor);
			// A stroke is centered on its path, so the radius is reduced by half the stroke width
			// to keep the ring inside. A 100x80 view with width 4 has radius 40, and its ring is
			// drawn at 38 and reaches 40.
			canvas.drawCircle(cx, cy, radius - circularWidth / 2, paint);
		}
	}
}
