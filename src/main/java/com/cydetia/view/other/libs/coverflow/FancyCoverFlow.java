/*
 * Gallery subclass that works out how far each child's center lies from the gallery's center, as a
 * ratio clamped to -1..1. It uses that ratio to fade the child, rotate it around the Y axis and
 * shrink it. Attribute values read once in the constructor set the strength of each effect, and
 * the setters change them later. The constructor turns on static transformations and a custom
 * drawing order, so the framework calls getChildStaticTransformation and getChildDrawingOrder on
 * each draw.
 */
package com.cydetia.view.other.libs.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.cydetia.view.yqbang.R;

/**
 * 封面流：离中间越远的项越小、越透明，可带旋转
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private float unselectedAlpha = 0.3f;

	private float unselectedSaturation = 0.0f;

	private float unselectedScale = 0.75f;

	private int maxRotation = 75;

	private float scaleDownGravity = 0.5f;

	/**
	 * Integer.MAX_VALUE means no distance was set. In that case half the view width is the
	 * distance at which the effects reach full strength.
	 */
	private int actionDistance = Integer.MAX_VALUE;

	/**
	 * One camera is reused for every child. Saving and restoring it around each rotation keeps one
	 * child's rotation out of the next child's matrix.
	 */
	private Camera transformationCamera = new Camera();

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.galleryStyle);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without these two flags the framework never calls the two overrides below.
		setStaticTransformationsEnabled(true);
		setChildrenDrawingOrderEnabled(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		unselectedAlpha = a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, unselectedAlpha);
		unselectedSaturation = a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, unselectedSaturation);
		unselectedScale = a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, unselectedScale);
		maxRotation = a.getInteger(R.styleable.FancyCoverFlow_maxRotation, maxRotation);
		scaleDownGravity = a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, scaleDownGravity);
		actionDistance = a.getInteger(R.styleable.FancyCoverFlow_actionDistance, actionDistance);
		a.recycle();
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// Passing the value on to Gallery keeps its own alpha handling in step with the field used
		// here.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 选中项最后画（在最上层）
		int selected = getSelectedItemPosition() - getFirstVisiblePosition();
		// selected is an index among the visible children, so when the selection is off screen the
		// default order is kept. Otherwise the selected child takes the last slot and each later
		// child moves down one: with 5 children and selected 2, i = 0..4 maps to 0, 1, 3, 4, 2.
		if (selected < 0 || selected >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return selected;
		} else if (i >= selected) {
			return i + 1;
		}
		return i;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int coverFlowCenter = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// The distance is at least 1, which avoids dividing by zero before layout, when the width
		// is still 0.
		int distance = actionDistance == Integer.MAX_VALUE ? Math.max(1, coverFlowCenter) : Math.max(1, actionDistance);
		// Example: a width of 1000 with the default distance gives center 500 and distance 500. A
		// child centered at 750 gets 0.5, and one centered at 1500 is clamped to 1.
		float effectsAmount = Math.min(1.0f, Math.max(-1.0f, (float) (childCenter - coverFlowCenter) / distance));

		// The Transformation is reused across calls, so it is cleared before the new alpha and
		// matrix are set.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		if (unselectedAlpha != 1) {
			// With unselectedAlpha 0.3 and an amount of 0.5, alpha is 1 - 0.5 * 0.7 = 0.65. The
			// centered child stays fully opaque.
			t.setAlpha(1 - Math.abs(effectsAmount) * (1 - unselectedAlpha));
		}
		Matrix matrix = t.getMatrix();
		if (maxRotation != 0) {
			transformationCamera.save();
			// Children right of center (a positive amount) turn by a negative angle: an amount of
			// 0.5 with maxRotation 75 gives -37.5 degrees.
			transformationCamera.rotateY(-effectsAmount * maxRotation);
			transformationCamera.getMatrix(matrix);
			transformationCamera.restore();
			// Camera rotates around the origin, so the matrix first moves the child's center to
			// the origin and afterwards moves it back.
			matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
			matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
		}
		if (unselectedScale != 1) {
			// An amount of 0.5 with unselectedScale 0.75 gives zoom 1 - 0.5 * 0.25 = 0.875.
			float zoom = 1 - Math.abs(effectsAmount) * (1 - unselectedScale);
			float translateX = child.getWidth() / 2.0f;
			// The scale pivot sits at the horizontal center and at scaleDownGravity of the height.
			// A value of 0.5 shrinks toward the middle, 1 toward the bottom edge.
			float translateY = child.getHeight() * scaleDownGravity;
			matrix.preTranslate(-translateX, -translateY);
			matrix.postScale(zoom, zoom);
			matrix.postTranslate(translateX, translateY);
		}
		// Returning true tells the framework to apply this transformation.
		return true;
	}
}
