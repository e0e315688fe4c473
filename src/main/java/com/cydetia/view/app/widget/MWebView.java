/*
 * Resizes an attached search container from the vertical deltas WebView passes to overScrollBy.
 * Negative deltas grow it and positive ones shrink it, within 0 to 44 dip, before the call is
 * handed on to WebView. reset collapses the container. The container must sit in a LinearLayout,
 * since its layout params are cast to LinearLayout.LayoutParams.
 */
package com.cydetia.view.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cydetia.view.other.util.PhoneUtil;

public class MWebView extends WebView {

    private View searchContainer;
    private int MAX_HEIGHT = PhoneUtil.dip2px(getContext(), 44);

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
    }

    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {

        if (searchContainer != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
            // Within the first 44 dip of scroll, the height changes by half of deltaY, clamped
            // between 0 and MAX_HEIGHT. With height 10 and deltaY -20, the new height is 20. A
            // deltaY of -1 halves to 0 and changes nothing.
            if (getScrollY() < MAX_HEIGHT) {
                if (deltaY < 0) {
                    int height = Math.min(searchContainer.getLayoutParams().height - deltaY / 2, MAX_HEIGHT);
                    params.height = height;
                } else {
                    int height = Math.max(searchContainer.getLayoutParams().height - deltaY / 2, 0);
                    params.height = height;
                }

            } else {
                // Once scrolled further than 44 dip, the container is collapsed whatever the
                // delta.
                params.height = 0;
            }

            searchContainer.setLayoutParams(params);
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                                  scrollRangeX, scrollRangeY, maxOverScrollX,
                                  maxOverScrollY, isTouchEvent);

    }

    public void setSearchContainer(View searchContainer) {
        this.searchContainer = searchContainer;
    }

    public void reset() {
        if (searchContainer != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
            params.height = 0;
            searchContainer.setLayoutParams(params);
        }
    }

}
