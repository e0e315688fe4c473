/*
 * Paints a filled circle behind the icon drawn by IconView. draw paints the circle first and then
 * lets the superclass draw, so the icon sits on top.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cydetia.view.yqbang.R;

/**
 * @function 圆形背景+图标
 *
 */
public class RecCircleView extends IconView {

    private Paint paint;
    //圆形背景色
    private Paint circlePaint;


    public RecCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecCircleView(Context context) {
        this(context, null, 0);
    }

    public RecCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconView, defStyle, 0);

        paint = new Paint();
        paint.setXfermode(null);


        // Without the circlePaintColor attribute the paint keeps Paint's default colour, opaque
        // black.
        circlePaint = new Paint();
        if (typedArray.hasValue(R.styleable.IconView_circlePaintColor)) {
            int circlePaintColor = typedArray.getColor(R.styleable.IconView_circlePaintColor, Color.WHITE);
            circlePaint.setColor(circlePaintColor);
        }

        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        typedArray.recycle();
    }

    public void draw(Canvas canvas) {
        drawCircle(canvas);
        super.draw(canvas);
    }

    /**
     * Centre and radius are both half the width, so the circle fills a square view; in a taller
     * view it touches the top edge.
     */
    private void drawCircle(Canvas canvas) {
        int center = getWidth() / 2;
        canvas.drawCircle(center, center, center, circlePaint);
    }

    /**
     * Recolours the circle rather than setting the view's background, so this behaves the same as
     * setCirclePaintColor.
     */
    @Override
    public void setBackgroundColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setCirclePaintColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

}
