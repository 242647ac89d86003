package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Progress bar under the small video window: it only shows how far playback is, so it takes no
 * focus and no touches.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }
}
