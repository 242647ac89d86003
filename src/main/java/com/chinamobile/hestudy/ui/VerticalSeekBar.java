package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The upright scroll bar of ui.custom, as the old screens call it: setThumb moves the thumb to a
 * position (a row count from the bottom).
 */
public class VerticalSeekBar extends com.chinamobile.hestudy.ui.custom.VerticalSeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumb(int position) {
        setProgress(position);
    }
}
