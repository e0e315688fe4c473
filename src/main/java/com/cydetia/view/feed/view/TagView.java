/*
 * Draws a rounded tag background behind a TextView, in trackLineColor: a filled shape when solid,
 * or a 1-pixel ring otherwise. The drawable is rebuilt lazily in onDraw whenever isInit is false.
 * The overridden invalidate clears that flag, so the color and solid setters take effect on the
 * next draw.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.yqbang.R;

public class TagView extends TextView {
	private int trackLineColor;
	private boolean isSolid = false;
	private int isHalfRadius;
	private float customRadius;

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TagView(Context context) {
		this(context, null, android.R.attr.textViewStyle);
	}

	/**
	 * Only this constructor reads the XML attributes. With the other constructors, isHalfRadius
	 * stays 0 rather than -1, so the radius is half the height, and trackLineColor stays 0.
	 */
	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		trackLineColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackLineColor, Color.BLUE);
		isSolid = mTypedArray.getBoolean(R.styleable.TrackBackGroundView_isSolid, false);
		isHalfRadius = mTypedArray.getInt(R.styleable.TrackBackGroundView_trackRadius, -1);
		customRadius = mTypedArray.getDimension(R.styleable.TrackBackGroundView_trackCustomRadius, 0);
		mTypedArray.recycle();
	}

	private boolean isInit = false;

	@Override
	public void onDraw(Canvas canvas) {
		if (!isInit) {
			// Built at draw time so that getHeight returns the laid-out height used for a
			// half-height radius.
			setBackgroundDrawable(getBackgroundDrawable());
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

	private Drawable getBackgroundDrawable() {

		int radius;
		// 边框宽度，单位为像素
		int inset = 1;
		// Example: a height of 40 with trackRadius set gives a radius of 20. When not solid, the
		// inner radius is 19 and the inset is 1 pixel on every side, so the fill covers only a
		// 1-pixel border.
		if (isHalfRadius != -1) {
			radius = this.getHeight() / 2;
		} else {
			radius = (int) customRadius;
		}
		float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape rr = null;
		if (isSolid) {
			rr = new RoundRectShape(outerR, null, null);
		} else {
			float[] innerR = new float[] { radius - inset, radius - inset, radius - inset, radius - inset,
					radius - inset, radius - inset, radius - inset, radius - inset };
			RectF insetR = new RectF(inset, inset, inset, inset);
			rr = new RoundRectShape(outerR, insetR, innerR);
		}
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(trackLineColor);
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;

	}
}
