/*
 * Tab radio button that grows to 1.25 times its size with underlined text when checked and shrinks
 * back with the underline removed when unchecked. Each transition is a 150 ms linear scale on both
 * axes, so halfway through the grow the scale is 1.125.
 */
package com.chinamobile.hestudy.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Desc  自定义详情页Tab按钮
 */

public class DetailTabRadioButton extends RadioButton {
    public DetailTabRadioButton(Context context) {
        super(context);
        init();
    }

    public DetailTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DetailTabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Uses the button's single checked-change slot, so a caller's own setOnCheckedChangeListener
     * replaces this one and the animations stop.
     */
    protected void init() {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Redraws the whole view tree, not just this button, before the grow animation
                    // starts.
                    getRootView().invalidate();
                    zoomIn();
                } else {
                    zoomOut();
                }
            }
        });
    }

    private void zoomIn() {
        // setFlags replaces the whole flag set, leaving exactly underline and anti-aliasing.
        getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Each animator starts from a fixed value, so toggling mid-animation snaps to 1 or 1.25
        // before animating.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.25f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.25f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    private void zoomOut() {
        // Clears only the underline, leaving the other paint flags, anti-aliasing included.
        getPaint().setFlags(getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.25f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.25f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }


}
