/*
 * Provides a button-like layout with up to two text labels and a generated rounded-rectangle
 * background. The constructor reads colours, radius mode, texts and sizes from the
 * TrackBackGroundView attributes, then inflates the labels. getBackgroundDrawable turns the colour
 * fields into a state list with a pressed overlay. The half-height radius needs the laid-out
 * height, so onLayout rebuilds the background whenever isInit is false. invalidate clears isInit
 * so the next layout pass rebuilds it, while the colour setters rebuild it at once.
 */
package com.cydetia.view.other.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint.Style;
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

public class CydetiaButton extends RelativeLayout {

    private IconView leftTextView;
    private TextView rightTextView;


    private int trackLineColor;
    private int trackInnerColor;
    private int trackPressColor;
    private boolean isSolid = false;//是否绘制里面
    /**
     * False until the background has been built from the current height; reset by invalidate.
     */
    private boolean isInit = false;

    private float customRadius;
    /**
     * Any value other than -1 selects a radius of half the height; -1, the default, uses
     * customRadius.
     */
    private int isHalfRadius ;//是否圆角
    private String leftText;
    private int leftTextColor;
    private float leftTextSize;
    private String rightText;
    private int rightTextColor;
    private float rightTextSize;

    public CydetiaButton(Context context) {
        this(context, null);
    }

    public CydetiaButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Defaults: the outline is opaque blue and the fill falls back to the outline colour. The
     * pressed overlay is black, and text sizes are 15dp and 14dp converted to pixels.
     */
    public CydetiaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TrackBackGroundView);
        trackLineColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackLineColor, 0xff0000ff);
        trackInnerColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackInnerColor, trackLineColor);
        trackPressColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_trackPressColor, 0x0d000000);
        isSolid = mTypedArray.getBoolean(R.styleable.TrackBackGroundView_isSolid, false);
        isHalfRadius = mTypedArray.getInt(R.styleable.TrackBackGroundView_trackRadius, -1);
        customRadius = mTypedArray.getDimension(R.styleable.TrackBackGroundView_trackCustomRadius, 0);
        leftText = mTypedArray.getString(R.styleable.TrackBackGroundView_leftText);
        leftTextColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_leftTextColor, getResources().getColor(R.color.color_666666));
        leftTextSize = mTypedArray.getDimension(R.styleable.TrackBackGroundView_leftTextSize, PhoneUtil.dip2px(context, 15));
        rightText = mTypedArray.getString(R.styleable.TrackBackGroundView_rightText);
        rightTextColor = mTypedArray.getColor(R.styleable.TrackBackGroundView_rightTextColor, getResources().getColor(R.color.color_666666));
        rightTextSize = mTypedArray.getDimension(R.styleable.TrackBackGroundView_rightTextSize, PhoneUtil.dip2px(context, 14));
        mTypedArray.recycle();
        initView(context);
    }

    /**
     * Each label is shown only when its text attribute is not blank per StringUtil.isBlank;
     * otherwise it is set to GONE so it takes no space. Sizes are applied in pixel units because
     * getDimension already converted them.
     */
    protected void initView(Context context) {
        inflate(context, R.layout.button_cydetia, this);
        leftTextView = (IconView)findViewById(R.id.left_tv);
        rightTextView = (TextView)findViewById(R.id.right_tv);
        if(!StringUtil.isBlank(leftText)){
            leftTextView.setText(leftText);
            leftTextView.setTextColor(leftTextColor);
            leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }else{
            leftTextView.setVisibility(View.GONE);
        }
        if(!StringUtil.isBlank(rightText)){
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightTextColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }else{
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The first layout after construction or after invalidate builds the background, since by then
     * getHeight returns the real height that the half-height radius needs.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isInit) {
            setBackgroundDrawable(getBackgroundDrawable());
            isInit = true;
        }
    }

    @Override
    public void invalidate() {
        isInit = false;
        super.invalidate();
    }

    /**
     * The new background uses the current height, so if this runs before layout, a half-height
     * radius comes out as 0.
     */
    public void setTrackSolid(boolean isSolid) {
        this.isSolid = isSolid;
        setBackgroundDrawable(getBackgroundDrawable());
    }

    public void setTrackColor(int trackLineColor) {
        this.trackLineColor = trackLineColor;
        setBackgroundDrawable(getBackgroundDrawable());
    }

    public TextView getLeftText() {
        return leftTextView;
    }

    public TextView getRightText() {
        return rightTextView;
    }

    /**
     * Recolours the track instead of setting a plain colour background. If the fill currently
     * matches the outline, as it does by default, both change and the button stays one colour. A
     * distinct fill is kept and only the outline changes. Example: with line and inner both
     * 0xff0000ff, setBackgroundColor(red) makes both red.
     */
    @Override
    public void setBackgroundColor(int color) {
        if(trackInnerColor==trackLineColor){
            trackLineColor=color;
            trackInnerColor=color;
        }else{
            trackLineColor=color;
        }

        setBackgroundDrawable(getBackgroundDrawable());
    }

    /**
     * Setting a background can replace the view's padding with the drawable's padding. The padding
     * is captured first and restored afterwards so the labels do not shift.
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

    /**
     * Builds the track background. outerR holds eight values, an x and a y radius for each corner,
     * all r. The outline is a RoundRectShape with a 1px inset hole whose corners use r - 1, which
     * leaves a 1px ring. Example: height 40 in half-height mode gives r 20, outer corners 20 and
     * hole corners 19.
     */
    private Drawable getBackgroundDrawable() {

        int inset = 1;

        int r;
        if(isHalfRadius != -1){
            r = getHeight() / 2;
        }else{
            r = (int)customRadius;
        }
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        float[] innerR = new float[]{r - inset, r - inset, r - inset, r
                - inset, r - inset, r - inset, r - inset, r - inset};


        LayerDrawable ldrawable;
        // Solid mode stacks a filled rounded rectangle with the r - 1 corners, spanning the full
        // bounds, above the ring. Otherwise the layer holds only the ring, and the interior stays
        // see-through.
        if (isSolid) {
            Drawable[] drawables = new Drawable[2];
            RectF insetR = new RectF(inset, inset, inset, inset);

            RoundRectShape rr = new RoundRectShape(outerR, insetR, innerR);

            RoundRectShape irr = new RoundRectShape(innerR, null, null);

            ShapeDrawable outerDrawable = new ShapeDrawable(rr);
            outerDrawable.getPaint().setColor(trackLineColor);
            outerDrawable.getPaint().setAntiAlias(true);
            outerDrawable.getPaint().setStyle(Style.FILL);
            ShapeDrawable innerDrawable = new ShapeDrawable(
                    irr);
            innerDrawable.getPaint().setColor(this.trackInnerColor);
            innerDrawable.getPaint().setAntiAlias(true);
            innerDrawable.getPaint().setStyle(Style.FILL);
            drawables[0] = outerDrawable;
            drawables[1] = innerDrawable;

            ldrawable = new LayerDrawable(drawables);

        } else {
            Drawable[] drawables = new Drawable[1];

            RectF insetR = new RectF(inset, inset, inset, inset);

            RoundRectShape rr = new RoundRectShape(outerR, insetR, innerR);

            ShapeDrawable outerDrawable = new ShapeDrawable(rr);
            outerDrawable.getPaint().setColor(trackLineColor);
            outerDrawable.getPaint().setAntiAlias(true);
            outerDrawable.getPaint().setStyle(Style.FILL);

            drawables[0] = outerDrawable;
            ldrawable = new LayerDrawable(drawables);
        }

        // The pressed overlay covers the whole rounded shape. setAlpha replaces the colour's own
        // alpha with 0x4c (76 of 255, about 30%) and keeps its RGB.
        RoundRectShape pressrr = new RoundRectShape(outerR, null, null);
        ShapeDrawable pressdrawable = new ShapeDrawable(pressrr);
        pressdrawable.getPaint().setColor(trackPressColor);
        pressdrawable.getPaint().setAntiAlias(true);
        pressdrawable.getPaint().setStyle(Style.FILL);
        pressdrawable.getPaint().setAlpha(0x4c);
        Drawable[] pressDrawables = new Drawable[2];
        pressDrawables[0] = ldrawable;
        pressDrawables[1] = pressdrawable;
        LayerDrawable pressLdrawable = new LayerDrawable(pressDrawables);

        StateListDrawable sld = new StateListDrawable();

        // The pressed state must be added before the empty state set. A StateListDrawable uses the
        // first matching entry, and the empty set matches every state.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressLdrawable);
        sld.addState(new int[]{}, ldrawable);
        return sld;

    }
}
