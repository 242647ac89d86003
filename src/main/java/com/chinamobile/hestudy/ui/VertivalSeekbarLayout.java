package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout holding a grid with an upright scroll bar along its right edge, which shows the grid's
 * current row.
 */
public class VertivalSeekbarLayout extends RelativeLayout {

    private final VerticalSeekBar mSeekBar;

    public VertivalSeekbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSeekBar = new VerticalSeekBar(context, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(mSeekBar, params);
    }

    /** max rows, and the row shown (counted from the bottom, as the callers do). */
    public void setProgress(int max, int progress) {
        mSeekBar.setMax(max);
        mSeekBar.setThumb(progress);
    }

    public void setSeekbarVisibility(int visibility) {
        mSeekBar.setVisibility(visibility);
    }
}
