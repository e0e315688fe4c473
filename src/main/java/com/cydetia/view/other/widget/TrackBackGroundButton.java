/*
 * A RelativeLayout with a left and a right label, a rounded outline or solid background built from
 * styled attributes, and a darker look while pressed. Construction reads the attributes and
 * inflates the labels. The first layout pass, and the first pass after each invalidate(), installs
 * a StateListDrawable whose size comes from the view's height. The public setters change a colour
 * or style field and then swap in a freshly built background straight away. The padding set on the
 * view survives every background swap.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.yqbang.R;

public class TrackBackGroundButton extends RelativeLayout {
	/** 主色调颜色 */
	private int trackLineColor;
	/** 填充色 */
	private int trackInnerColor;
	/** 按下填充色 */
	private int trackPressColor;
	/** 是否是实心样式 */
	private boolean isSolid = false;
	/** 圆角样式(-1:使用自定义圆角率 其他:高度一半的圆角) */
	private int isHalfRadius;
	/** 自定义圆角率 */
	private float customRadius;

	/** 左边文字 */
	private String leftText;
	/** 左边文字颜色 */
	private int leftTextColor;
	/** 左边文字大小 */
	private float leftTextSize;

	/** 右边文字 */
	private String rightText;
	/** 右边文字颜色 */
	private int rightTextColor;
	/** 右边文字大小 */
	private float rightTextSize;

	/**
	 * Children of the inflated layout; a label with blank text is set to GONE, and the getters
	 * hand them out as TextView.
	 */
	private IconView leftTextView;
	private IconView rightTextView;

	/**
	 * True once a background has been installed by onLayout; reset by invalidate().
	 */
	private boolean isInit = false;

	/**
	 * The other two constructors chain into this one, so init runs exactly once.
	 */
	public TrackBackGroundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
	}

	public TrackBackGroundButton(Context context) {
		this(context, null);
	}

	/**
	 * Uses -1 as the default style attribute.
	 */
	public TrackBackGroundButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	private void init(Context context, AttributeSet attrs) {

		// With no inner or press colour given, both reuse the line colour; the fallback is blue
		// when no line colour is set.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);

		trackLineColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackLineColor, Color.BLUE);
		trackInnerColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackInnerColor, trackLineColor);
		trackPressColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackPressColor, trackLineColor);

		isSolid = mTypedArray.getBoolean(R.styleable.TrackBackGroundView_isSolid, false);
		// -1, also the default, means the corner radius comes from customRadius; any other value
		// means half the view's height.
		isHalfRadius = mTypedArray.getInt(R.styleable.TrackBackGroundView_trackRadius, -1);
		customRadius = mTypedArray.getDimension(R.styleable.TrackBackGroundView_trackCustomRadius, 0f);

		leftText = mTypedArray.getString(R.styleable.TrackBackGroundView_leftText);
		leftTextColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_leftTextColor, getResources().getColor(R.color.color_666666));
		// The default sizes come from PhoneUtil.dip2px; all sizes are kept in pixels and applied
		// with COMPLEX_UNIT_PX.
		leftTextSize = mTypedArray.getDimension(R.styleable.TrackBackGroundView_leftTextSize, PhoneUtil.dip2px(context, 15));

		rightText = mTypedArray.getString(R.styleable.TrackBackGroundView_rightText);
		rightTextColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_rightTextColor, getResources().getColor(R.color.color_666666));
		rightTextSize = mTypedArray.getDimension(R.styleable.TrackBackGroundView_rightTextSize, PhoneUtil.dip2px(context, 14));
		// Recycled only after all values have been copied out.
		mTypedArray.recycle();

		initView(context);
	}

	protected void initView(Context context) {
		// The layout is inflated into this view, and both ids must resolve to IconView for the
		// casts to work.
		inflate(context, R.layout.view_trackbutton, this);
		leftTextView = (IconView) findViewById(R.id.left_tv);
		rightTextView = (IconView) findViewById(R.id.right_tv);

		// Text, colour and size are set only for a non-blank label; otherwise the label is removed
		// from layout.
		if (!StringUtil.isBlank(leftText)) {
			leftTextView.setText(leftText);
			leftTextView.setTextColor(leftTextColor);
			leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
		} else {
			leftTextView.setVisibility(View.GONE);
		}

		if (!StringUtil.isBlank(rightText)) {
			rightTextView.setText(rightText);
			rightTextView.setTextColor(rightTextColor);
			rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
		} else {
			rightTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * The background waits for layout because a half-height radius needs the measured height; the
	 * flag makes this happen once per invalidate().
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!isInit) {
			this.setBackgroundDrawable(getBackgroundDrawable());
			isInit = true;
		}
	}

	/**
	 * The next layout pass will build and install a fresh background.
	 */
	@Override
	public void invalidate() {
		isInit = false;
		super.invalidate();
	}

	/**
	 * Takes effect immediately, but uses whatever height the view has now; it is 0 before the
	 * first layout.
	 */
	public void setTrackSolid(boolean isSolid) {
		this.isSolid = isSolid;
		this.setBackgroundDrawable(getBackgroundDrawable());
	}

	public void setTrackColor(int trackLineColor) {
		this.trackLineColor = trackLineColor;
		this.setBackgroundDrawable(getBackgroundDrawable());
	}

	public TextView getLeftText() {
		return leftTextView;
	}

	public TextView getRightText() {
		return rightTextView;
	}

	/**
	 * When the line and inner colours are equal, both follow the new colour; when they differ, the
	 * distinct inner fill is left unchanged.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (trackInnerColor == trackLineColor) {
			trackLineColor = trackInnerColor = color;
		} else {
			trackLineColor = color;
		}
		this.setBackgroundDrawable(getBackgroundDrawable());
	}

	/**
	 * Setting a background can reset the padding to the drawable's own, so the current paddings
	 * are captured first and set again afterwards.
	 */
	@Override
	public void setBackgroundDrawable(Drawable background) {
		int top = getPaddingTop();
		int left = getPaddingLeft();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		super.setBackgroundDrawable(background);
		setPadding(left, top, right, bottom);
	}

	@SuppressWarnings("deprecation")
	private Drawable getBackgroundDrawable() {
		int inset = 1;
		int radius = 0;

		if (isHalfRadius != -1)
			radius = this.getHeight() / 2;
		else
			radius = (int) customRadius;

		float[] pressOutR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };

		float[] outR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		float[] innerR = new float[] { radius - inset, radius - inset, radius - inset, radius - inset,
				radius - inset, radius - inset, radius - inset, radius - inset };

		LayerDrawable ldrawable;

		// Solid: a second layer over the line-coloured ring paints the whole bounds in the inner
		// colour.
		if (isSolid) {
			Drawable[] drawables = new Drawable[2];
			RectF insetR = new RectF(inset, inset, inset, inset);

			RoundRectShape rr = new RoundRectShape(outR, insetR, innerR);
			RoundRectShape irr = new RoundRectShape(innerR, null, null);

			ShapeDrawable outerDrawable = new ShapeDrawable(rr);
			outerDrawable.getPaint().setColor(trackLineColor);
			outerDrawable.getPaint().setAntiAlias(true);
			outerDrawable.getPaint().setStyle(Paint.Style.FILL);

			ShapeDrawable innerDrawable = new ShapeDrawable(irr);
			innerDrawable.getPaint().setColor(trackInnerColor);
			innerDrawable.getPaint().setAntiAlias(true);
			innerDrawable.getPaint().setStyle(Paint.Style.FILL);

			drawables[0] = outerDrawable;
			drawables[1] = innerDrawable;

			ldrawable = new LayerDrawable(drawables);
		} else {
			Drawable[] drawables = new Drawable[1];
			RectF insetR = new RectF(inset, inset, inset, inset);

			RoundRectShape rr = new RoundRectShape(outR, insetR, innerR);

			ShapeDrawable outerDrawable = new ShapeDrawable(rr);
			outerDrawable.getPaint().setColor(trackLineColor);
			outerDrawable.getPaint().setAntiAlias(true);
			outerDrawable.getPaint().setStyle(Paint.Style.FILL);

			drawables[0] = outerDrawable;

			ldrawable = new LayerDrawable(drawables);
		}

		RoundRectShape pressrr = new RoundRectShape(pressOutR, null, null);

		ShapeDrawable pressdrawable = new ShapeDrawable(pressrr);
		// Setting the alpha to 76 right afterwards replaces this colour's alpha, so the overlay is
		// black at 76/255 opacity over the normal look.
		pressdrawable.getPaint().setColor(0x0D000000);
		pressdrawable.getPaint().setAntiAlias(true);
		pressdrawable.getPaint().setStyle(Paint.Style.FILL);
		pressdrawable.getPaint().setAlpha(76);

		Drawable[] pressDrawables = new Drawable[2];

		pressDrawables[0] = ldrawable;
		pressDrawables[1] = pressdrawable;

		LayerDrawable pressLdrawable = new LayerDrawable(pressDrawables);
		StateListDrawable sld = new StateListDrawable();

		// Order matters: the first matching entry wins and the empty set matches any state, so the
		// pressed entry comes first.
		sld.addState(new int[] { android.R.attr.state_pressed }, pressLdrawable);
		sld.addState(new int[] {}, ldrawable);

		return sld;
	}

}
