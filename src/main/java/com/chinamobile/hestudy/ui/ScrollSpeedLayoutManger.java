/*
 * Grid layout manager whose smoothScrollToPosition uses a new LinearSmoothScroller timed by
 * ScrollSpeedLinearLayoutManger.MILLISECONDS_PER_INCH, so grids and linear lists here scroll at
 * the same pace.
 */
package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Grid layout manager whose smooth scrolls run slower than the default, so a moving grid stays
 * readable.
 */
public class ScrollSpeedLayoutManger extends GridLayoutManager {

    public ScrollSpeedLayoutManger(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 320 dpi this is 100 / 320 = 0.3125 ms a pixel, so 640 pixels take about 200
                // ms.
                return ScrollSpeedLinearLayoutManger.MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
