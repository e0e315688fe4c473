/*
 * Shows a circular progress widget and an intro text inflated from R.layout.notify_progress, and
 * callers drive both through the getters. refreshView paints both in the theme's "titleColor",
 * with R.color.topbar_blue passed as the default.
 */
package com.cydetia.view.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.app.widget.CirclePercentView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.yqbang.R;

//NotifyProgressView View
public class NotifyProgressView extends MRelativeLayout {

    private CirclePercentView progressView;

    private TextView progressIntroView;

    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public NotifyProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context
     * @param attrs
     */
    public NotifyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     */
    public NotifyProgressView(Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see com.cydetia.view.other.view.base.MRelativeLayout#initView()
     */
    protected void initView() {
        // The layout is inflated with this view as its parent, so its children are attached here
        // and the findViewById calls below can resolve them.
        View.inflate(mContext, R.layout.notify_progress, this);

        progressView = (CirclePercentView) findViewById(R.id.progressView);
        progressIntroView = (TextView) findViewById(R.id.progressIntroView);
    }

    /*
     * (non-Javadoc)
     * @see com.cydetia.view.other.view.base.MRelativeLayout#refreshView()
     */
    public void refreshView() {
        // setProgressColor on the circle colors both its arc and its centre text, so this one call
        // themes the whole widget. The intro text is colored with the same theme value on the next
        // line.
        progressView.setProgressColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
        progressIntroView.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
    }

    public CirclePercentView getProgressView() {
        return progressView;
    }

    public TextView getProgressIntroView() {
        return progressIntroView;
    }

}
