/*
 * Linear layout manager whose smoothScrollToPosition builds a new LinearSmoothScroller on each
 * call, timed from MILLISECONDS_PER_INCH and the screen density, and aims it at the given
 * position.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Linear layout manager whose smooth scrolls run slower than the default (the default takes 25 ms
 * an inch).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Package-private so that ScrollSpeedLayoutManger reads the same value; raising it slows both
     * managers.
     */
    static final float MILLISECONDS_PER_INCH = 100f;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 160 dpi, 100 / 160 = 0.625 ms a pixel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
