/*
 * Draws a ring-shaped progress indicator: a background circle, an arc whose sweep matches the
 * shown value against max, that value followed by "%" in the centre and, optionally, a "part/all"
 * count below it. Callers set a target through setProgress, and the shown value either jumps there
 * or, in dynamic mode, climbs one unit per timer tick. While the view is attached, a Timer raises
 * showProgress by one per tick under the view's lock and posts message 1 to a Handler, which
 * invalidates the view so onDraw repaints. The synchronized setters share that same lock with the
 * timer task.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.yqbang.R;

import java.util.Timer;
import java.util.TimerTask;

public class CirclePercentView extends View {

    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * Timer period in milliseconds, one unit per tick. At 20 ms, animating from 0 to 75 takes 75
     * ticks, about 1.5 seconds.
     */
    private int Frequency = 20;
    private Paint paint;
    private Paint scorepaint;
    // 环形的颜色
    private int roundColor;
    // 扇形的颜色
    private int roundProgressColor;
    // 中间进度百分比的字符串的颜色
    private int textColor;
    // 中间进度百分比的字符串的字体
    private float textSize;
    // 圆环的宽度
    private float roundWidth;

    private int max;
    /**
     * progress is the target value, and showProgress is the value actually drawn, which trails
     * progress while the timer counts up.
     */
    private int progress;
    private int showProgress;
    /**
     * These are drawn as "partCount/allCount" and are the inputs from which the three-argument
     * setProgress derives progress.
     */
    private int partCount;
    private int allCount;

    // 是否显示中间的进度
    private boolean textIsDisplayable;

    // 设置空心或者是实心
    private int style;
    
    private Handler mHandler;

    private Timer mTimer;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        scorepaint = new Paint();

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                                                                R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
                                          Color.RED);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                                                  Color.GREEN);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor,
                                         Color.GREEN);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize,
                                            15);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth,
                                              5);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable,
                                                   true);
        style = mTypedArray.getInt(R.styleable.RoundProgressBar_djStyle, 0);

        mTypedArray.recycle();
        
        // The no-argument Handler binds to the looper of the constructing thread. When the view is
        // built on the UI thread, invalidate therefore runs there, even though the message is sent
        // from the timer thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                CirclePercentView.this.invalidate();
                    break;
                }

            }

        };

    }

    private void startTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                
                // Locks on the view, the same monitor as the synchronized setters, so a tick never
                // reads progress or showProgress while setProgress is changing them.
                synchronized (CirclePercentView.this) {
                    if(showProgress < progress) {
                        showProgress ++;
                        mHandler.sendEmptyMessage(1);
                    }
                }

            }
        }, 0, Frequency);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only one timer runs per attachment. Detaching cancels it and clears the field, so a
        // later attach starts a fresh one.
        if (mTimer == null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centreY = getHeight() / 2; // 获取圆心的y坐标
        // The radius comes from the width alone, less half the stroke so the ring stays inside the
        // view horizontally. With width 200 and roundWidth 10, centre is 100 and radius is 95, so
        // the stroke spans 90 to 100 from the centre.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centreY, radius, paint); // 画出圆环

        /**
         * 画进度百分比
         */
        scorepaint.setStrokeWidth(0);
        scorepaint.setColor(textColor);
        scorepaint.setAntiAlias(true);
        scorepaint.setTypeface(Typeface.DEFAULT); // 设置字体
        scorepaint.setFakeBoldText(false); // true为粗体，false为非粗体
        
        String score = showProgress+"%";
        scorepaint.setTextSize(textSize);
        
        // The x position is shifted left by half the measured text width to centre it. The
        // baseline is lowered by a quarter of the text size to roughly centre the glyphs
        // vertically.
        canvas.drawText(score,
                        centre-scorepaint.measureText(score)/2,
                        centreY+textSize/4, scorepaint); // 画出进度百分比
        
        if (textIsDisplayable) {
            
            String middle = partCount + "/" + allCount;
            
            // The count line uses a fixed 14 dip size, independent of textSize, and sits at three
            // quarters of the view height.
            scorepaint.setTextSize(PhoneUtil.dip2px(getContext(), 14));
            float middle_width = scorepaint.measureText(middle);
            canvas.drawText(middle,
                            centre-middle_width/2,
                            getHeight()*3/4, scorepaint); // 画出进度百分比
        }

        /**
         * 画圆弧 ，画圆环的进度
         */

        // 设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor); // 设置进度的颜色
        paint.setStrokeCap(Paint.Cap.ROUND);
        
        RectF oval = new RectF(centre - radius, centreY - radius, centre + radius,
                               centreY + radius); // 用于定义的圆弧的形状和大小的界限
        
        // The sweep is the shown value as a fraction of max. With showProgress 25 and max 100, the
        // arc covers 90 degrees, starting at -90 (the top of the circle) and running clockwise.
        float sweep_progress = showProgress/(max*1.0f);
        
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(oval, -90, 360 * sweep_progress, false, paint); // 根据进度画圆弧
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Negative values are rejected. A new max affects only later progress computations and draws.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int allCount, int partCount, int loadType) {
        if (allCount < 0 || partCount < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        
        this.allCount = allCount;
        this.partCount = partCount;
        
        // Progress is partCount over allCount, scaled to max, truncated, then capped at max. With
        // 3 of 7 and max 100 this gives 42. An allCount of 0 gives 0 instead of dividing by zero.
        int progess = allCount ==0 ? 0: (int)((partCount/(allCount*1.0f)) * max);
        progess = progess > max ? max: progess;
        
        // In dynamic mode the shown value restarts at 0 so the timer animates up to the new
        // target. Any other loadType makes the shown value jump straight to it.
        if(Constants.CIRCLE_PERCENT_DYNAMIC == loadType) {
            showProgress = 0;
        } else {
            showProgress = progess;
        }
        
        if (progess <= max) {
            progress = progess;
            // postInvalidate lets this overload be called from a thread other than the UI thread.
            postInvalidate();
        }

    }

    /**
     * Sets the target and the shown value together, so no animation runs. Because it uses
     * invalidate, it must be called on the UI thread.
     */
    public synchronized void setProgress(Integer progress) {
        this.progress = progress;
        this.showProgress = progress;
        invalidate();
    }

    /**
     * This setter and the ones below it up to setProgressColor do not invalidate, so the change
     * appears only on the next draw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    /**
     * Colors both the arc and the centre text, and repaints at once.
     */
    public void setProgressColor(int progressColor) {
        roundProgressColor = progressColor;
        textColor = progressColor;
        invalidate();
    }

}
