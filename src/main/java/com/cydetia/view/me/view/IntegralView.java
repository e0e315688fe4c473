/*
 * Draws a filled bar whose inner fill grows with progress, with a label centred over it. The
 * constructor reads colours, text, text size and progress from layout attributes into three
 * paints. onDraw paints the outer rectangle, then the inner one sized by progress, then the label.
 * The setters store the value and call invalidate so the next draw uses it.
 */
package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.yqbang.R;

public class IntegralView extends View {

	/**
	 * 边框的颜色
	 */
	private int backgroundColor;

	/**
	 * 内置的颜色
	 */
	private int insideBackgroundColor;

	/**
	 * 字体的颜色
	 */
	private int textColor;

	/**
	 * 字体的尺寸
	 */
	private float textSize = 8f;

	/**
	 * 字的内容
	 */
	private String text;

	/**
	 * 进度条
	 */
	private float progress = 0f;

	/**
	 * 边框距离内部的间距
	 */
	private float out_inPadding = 0;

	private Paint rectPaint;

	private Paint rectPaint2;

	private TextPaint textPaint;

	public IntegralView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntegralView, defStyle, 0);
		// Each value is read only when its attribute is present; a missing colour stays 0, which
		// Android treats as fully transparent.
		if (a.hasValue(R.styleable.IntegralView_integralBackgroundColor)) {
			backgroundColor = a.getColor(R.styleable.IntegralView_integralBackgroundColor, Color.WHITE);
		}
		if (a.hasValue(R.styleable.IntegralView_integralInsideBackgroundColor)) {
			insideBackgroundColor = a.getColor(R.styleable.IntegralView_integralInsideBackgroundColor, Color.WHITE);
		}
		if (a.hasValue(R.styleable.IntegralView_integralTextColor)) {
			textColor = a.getColor(R.styleable.IntegralView_integralTextColor, Color.BLACK);
		}
		if (a.hasValue(R.styleable.IntegralView_integralText)) {
			text = a.getString(R.styleable.IntegralView_integralText);
		}
		if (a.hasValue(R.styleable.IntegralView_integralTextSize)) {
			textSize = a.getDimension(R.styleable.IntegralView_integralTextSize, 8f);
		}
		if (a.hasValue(R.styleable.IntegralView_integralPrograss)) {
			// Used as a fraction of the inner width, so 0 draws no fill and 1 fills it.
			progress = a.getFloat(R.styleable.IntegralView_integralPrograss, 0f);
		}
		rectPaint = new Paint();
		rectPaint.setColor(backgroundColor);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);

		rectPaint2 = new Paint();
		rectPaint2.setColor(insideBackgroundColor);
		rectPaint2.setAntiAlias(true);
		rectPaint2.setStyle(Paint.Style.FILL);

		textPaint = new TextPaint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// With right alignment, the x given to drawText is the text's right edge.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		a.recycle();
	}

	public IntegralView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntegralView(Context context) {
		this(context, null, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), rectPaint);
		// The fill width is (width - 2 * out_inPadding) * progress. With width 200, padding 0 and
		// progress 0.5, the fill ends at x = 100.
		canvas.drawRect(out_inPadding, out_inPadding, out_inPadding + (getWidth() - 2 * out_inPadding) * progress, getHeight() - out_inPadding,
				rectPaint2);
		if (text != null) {
			String drawText = getResources().getString(R.string.text_integral_num) + "  " + text;
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float fontHeight = fm.bottom - fm.top;
			float textWidth = textPaint.measureText(drawText);
			// Centres the font box vertically. Height 40 with top -10 and bottom 2 gives
			// fontHeight 12 and textY = 40 - 14 - 2 = 24, so the box spans 14 to 26.
			float textY = getHeight() - (getHeight() - fontHeight) / 2 - fm.bottom;
			// Centred text starts at (width - textWidth) / 2, and adding textWidth gives the right
			// edge that right alignment needs. For example, width 200 and textWidth 60 put x at
			// 130.
			canvas.drawText(drawText, (getWidth() - textWidth) / 2 + textWidth, textY, textPaint);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only the outer bar paint changes; super is not called, so the View's own background
		// stays as it was.
		this.backgroundColor = color;
		rectPaint.setColor(color);
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

}
