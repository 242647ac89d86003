package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card of the study screen (history, favourites, help...): like a first-level entry, it takes
 * focus and clicks, and grows by a tenth while focused.
 */
public class MyStudyCardView extends FirstLevelFragmentItemLayout {

    public MyStudyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
