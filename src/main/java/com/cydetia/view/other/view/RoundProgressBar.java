/*
 * Ring-shaped progress indicator that draws a grey track, a coloured arc for the progress and an
 * optional percentage in the centre. Colours, sizes, max and text visibility come from the
 * RoundProgressBar styleable attributes, falling back to coded defaults. setProgress() clamps the
 * value and requests a redraw; onDraw() derives all geometry from the view's width.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.yqbang.R;

/**
 * 圆环进度条（中间显示百分比）
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint();

	private int roundColor;

	private int roundProgressColor;

	private int textColor;

	private float textSize;

	private float roundWidth;

	private int max;

	private int progress;

	private boolean textIsDisplayable;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The defaults are given in dp and converted to pixels, e.g. at density 2 the default text
		// size is 15 * 2 = 30px and the ring width is 10px.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		a.recycle();
	}

	public synchronized void setProgress(int progress) {
		// Clamped into [0, max], e.g. with max 100 an input of 150 stores 100 and -5 stores 0.
		// postInvalidate() lets this be called off the UI thread.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The width alone sets both the centre x and y, so the ring is sized to the width and the
		// view is expected to be square.
		float centre = getWidth() / 2f;
		// The radius is inset by half the stroke so the stroke stays inside the view, e.g. width
		// 100 and roundWidth 10 give centre 50 and radius 45, with the stroke covering 40..50 from
		// the centre.
		float radius = centre - roundWidth / 2;
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// The arc starts at -90 degrees (12 o'clock) and sweeps clockwise in proportion, e.g.
		// progress 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

		if (textIsDisplayable) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Integer truncation: progress 1 of max 3 shows "33%".
			String text = (int) (100f * progress / max) + "%";
			// Horizontally centred by the measured text width; the baseline at centre + textSize/2
			// roughly centres the glyphs vertically.
			canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
		}
	}
}
