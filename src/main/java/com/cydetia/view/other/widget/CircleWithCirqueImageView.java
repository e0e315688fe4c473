/*
 * Draws the image as a circular avatar with a ring around it. Each draw renders the normal
 * ImageView output into an offscreen bitmap and can darken a strip along the bottom. It then
 * erases the four corners outside an inner circle with a DST_OUT paint, strokes the ring on top
 * and copies the bitmap onto the real canvas. The centre and radius come from half the view width.
 * ringWith sets both the ring thickness and how far the erased corners reach inward.
 */
package com.cydetia.view.other.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.yqbang.R;

/**
 * @function 圆环头像实现
 */
public class CircleWithCirqueImageView extends ImageView {

    //圈
    Paint circlePaint;
    //中心点
    private float center;
    //绘制 橡皮
    private Paint roundPaint;
    //圈的厚度
    private float ringWith = PhoneUtil.dip2px(getContext(), 6);
    private Paint paint2;
    /**
     * When true, draw adds a translucent band across the bottom 22dp before the corners are
     * erased, so the band is clipped to the circle.
     */
    private boolean showBottom = false;
    private Paint bottomPaint;

    public CircleWithCirqueImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleWithCirqueImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleWithCirqueImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Builds the three paints. roundPaint uses DST_OUT, which clears destination pixels wherever
     * its opaque shape is drawn, so its white colour only supplies the alpha. The ring colour and
     * thickness come from the cirquePaintColor and cirqueCircular attributes, falling back to
     * white and the 6dp initial value of ringWith.
     */
    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        paint2 = new Paint();
        paint2.setXfermode(null);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleWithCirqueImageView, 0, 0);
        if (typedArray.hasValue(R.styleable.CircleWithCirqueImageView_cirquePaintColor)) {
            int circlePaintColor = typedArray.getColor(R.styleable.CircleWithCirqueImageView_cirquePaintColor, Color.WHITE);
            circlePaint.setColor(circlePaintColor);
        } else {
            circlePaint.setColor(Color.WHITE);
        }
        if (typedArray.hasValue(R.styleable.CircleWithCirqueImageView_cirqueCircular)) {
            ringWith = typedArray.getDimension(R.styleable.CircleWithCirqueImageView_cirqueCircular, 6);
        }
        circlePaint.setStrokeWidth(ringWith);
        circlePaint.setStyle(Paint.Style.STROKE);
        typedArray.recycle();

        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Paint.Style.FILL);
        //MaskColor = 半透明黑色
        bottomPaint.setColor(0x1b000000);
    }

    /**
     * Order matters here. The bottom band is drawn before the corners are erased so its ends
     * follow the circle. The ring is stroked after erasing, because the erased corner shapes
     * overlap the ring's area and would wipe it. A new ARGB_8888 bitmap is made on every draw,
     * keeping the erased corners transparent, and is recycled once copied.
     */
    public void draw(Canvas canvas) {
        // Integer division: a 101px-wide view gives center 50.
        center = getWidth() / 2;
        //创建缓冲位图
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(bitmap);
        super.draw(canvas2);


        if (showBottom) {
            drawRect(canvas2);

        }
        //画4个角
        drawLiftUp(canvas2);
        drawRightUp(canvas2);
        drawLiftDown(canvas2);
        drawRightDown(canvas2);

        //画圆
        drawCircle(canvas2);

        //将缓冲图缓制出来
        canvas.drawBitmap(bitmap, 0, 0, paint2);
        //释放图像内存.
        bitmap.recycle();
    }

    /**
     * The band is 22dp converted to pixels, spanning the full width at the bottom edge.
     */
    private void drawRect(Canvas canvas2) {
        canvas2.drawRect(0, getHeight() - PhoneUtil.dip2px(getContext(), 22), getWidth(), getHeight(), bottomPaint);
    }


    /**
     * A stroke is centred on its radius, so a radius of center - ringWith/2 puts the ring between
     * center - ringWith and center. Example: width 100 and ringWith 6 give center 50 and radius
     * 47, so the ring runs from 44 to 50 and touches the view edge.
     */
    private void drawCircle(Canvas canvas) {
        canvas.drawCircle(center, center, center - ringWith / 2, circlePaint);
    }

    /**
     * Recolours the ring only; the erased corners and the image are unchanged.
     */
    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    /**
     * Erases the top-left corner. The path runs from the left edge at mid-height up to the corner,
     * across to the top middle, and down to the inner circle's top point at (center, ringWith).
     * arcTo then sweeps -90 degrees counter-clockwise to the leftmost point, and the path closes
     * back at the left edge. The other three corners mirror this with other start angles and
     * sweeps.
     */
    private void drawLiftUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, center);

        path.lineTo(0, 0);
        path.lineTo(center, 0);
        path.lineTo(center, ringWith);

        // The arc oval is the view inset by ringWith on every side, which bounds the inner circle
        // that stays visible.
        path.arcTo(new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith), -90, -90);
        path.lineTo(0, center);
        path.close();
        canvas.drawPath(path, roundPaint);

    }

    private void drawLiftDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, center);
        path.lineTo(0, getHeight());
        path.lineTo(center, getHeight());
        path.lineTo(center, getHeight() - ringWith);
        // Sweeps from 90 degrees (bottom) to 180 (left) around the same inset oval.
        path.arcTo(new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith), 90, 90);
        path.lineTo(0, center);
        path.close();
        canvas.drawPath(path, roundPaint);
    }

    private void drawRightDown(Canvas canvas) {
        Path path = new Path();
        path.moveTo(center, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), center);
        path.lineTo(getWidth() - ringWith, center);
        // Sweeps from 0 degrees (right) to 90 (bottom).
        path.arcTo(new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith), 0, 90);
        path.lineTo(center, getHeight());
        path.close();
        canvas.drawPath(path, roundPaint);
    }

    private void drawRightUp(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), center);

        path.lineTo(getWidth(), 0);
        path.lineTo(center, 0);
        path.lineTo(center, ringWith);
        // Sweeps from -90 degrees (top) to 0 (right).
        path.arcTo(new RectF(ringWith, ringWith, getWidth() - ringWith, getHeight() - ringWith), -90, 90);

        path.lineTo(getWidth(), center);
        path.close();
        canvas.drawPath(path, roundPaint);
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        invalidate();
    }


}
