package com.chinamobile.hestudy.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.chinamobile.hestudy.R;

/**
 * Large entry of a first-level screen (account, member packages): it takes focus and clicks,
 * and grows by a tenth while focused.
 */
public class FirstLevelFragmentItemLayout extends RelativeLayout {

    public FirstLevelFragmentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        startAnimation(AnimationUtils.loadAnimation(getContext(), gainFocus ? R.anim.anim_scale_big : R.anim.anim_scale_small));
    }
}
