/*
 * An IconView that paints a rounded rectangle in trackLineColor as its own background: either a
 * 1px outline or a filled shape. The two-argument constructor reads the styled attributes. onDraw
 * builds and installs the background on the first draw and again after every invalidate().
 * setTrackSolid and setTrackColor call invalidate() after changing their field.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;

import com.cydetia.view.yqbang.R;

/**
 * 标签
 */
public class TrackBackGroundView extends IconView {

	/** 主色调颜色 */
	private int trackLineColor;
	/** 是否是实心样式 */
	private boolean isSolid = false;
	/** 圆角样式(-1:使用自定义圆角率 其他:高度一半的圆角) */
	private int isHalfRadius;
	/** 自定义圆角率 */
	private float customRadius;

	private boolean isInit = false;

	public TrackBackGroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrackBackGroundView(Context context) {
		this(context, null);
	}

	/**
	 * Attributes are read only on this path, which the one-argument constructor also reaches, with
	 * null attrs. The three-argument constructor leaves the fields at Java defaults, where
	 * isHalfRadius 0 selects the half-height radius.
	 */
	public TrackBackGroundView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);

		trackLineColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackLineColor, Color.BLUE);

		isSolid = mTypedArray.getBoolean(R.styleable.TrackBackGroundView_isSolid, false);
		isHalfRadius = mTypedArray.getInt(R.styleable.TrackBackGroundView_trackRadius, -1);
		customRadius = mTypedArray.getDimension(R.styleable.TrackBackGroundView_trackCustomRadius, 0f);

		mTypedArray.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!isInit) {
			this.setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
		super.onDraw(canvas);
	}

	public void setTrackSolid(boolean isSolid) {
		this.isSolid = isSolid;
		invalidate();
	}

	public void setTrackColor(int trackLineColor) {
		this.trackLineColor = trackLineColor;
		invalidate();
	}

	@Override
	public void invalidate() {
		isInit = false;
		super.invalidate();
	}

	@SuppressWarnings("deprecation")
	private Drawable getBackgroundDrawable() {
		int inset = 1;
		int radius = 0;

		// Example: a height of 30 in half-height mode gives radius 15, and the outline's inner
		// edge, inset 1px, gets radius 14.
		if (isHalfRadius != -1)
			radius = this.getHeight() / 2;
		else
			radius = (int) customRadius;

		Shape shape = null;
		if (isSolid) {
			// 实心
			float[] outR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
			// No inner hole, so the whole rounded rectangle is filled with the line colour.
			shape = new RoundRectShape(outR, null, null);
		} else {
			// 虚心
			float[] outR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
			float[] innerR = new float[] { radius - inset, radius - inset, radius - inset, radius - inset,
					radius - inset, radius - inset, radius - inset, radius - inset };
			RectF insetR = new RectF(inset, inset, inset, inset);
			shape = new RoundRectShape(outR, insetR, innerR);
		}

		ShapeDrawable drawable = new ShapeDrawable(shape);
		drawable.getPaint().setColor(trackLineColor);
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setStyle(Paint.Style.FILL);

		return drawable;
	}
}
