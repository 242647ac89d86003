/*
 * Tab radio button that animates its scale on check changes: checking grows it from 1 to 1.25 and
 * unchecking returns it to 1, each on both axes over 150 ms linearly. Unlike the underlining
 * variant, the text paint is left alone.
 */
package com.chinamobile.hestudy.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Desc  自定义详情页Tab按钮
 */

public class DetailTabRadioButton2 extends RadioButton {
    public DetailTabRadioButton2(Context context) {
        super(context);
        init();
    }

    public DetailTabRadioButton2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DetailTabRadioButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Installed in every constructor; a later setOnCheckedChangeListener from outside replaces it,
     * which ends the animations.
     */
    protected void init() {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Invalidates from the root so the whole window's views redraw, not only this
                    // button.
                    getRootView().invalidate();
                    zoomIn();
                } else {
                    zoomOut();
                }
            }
        });
    }

    private void zoomIn() {
        // With a 150 ms linear set, a scale of 1.1 is reached at 60 ms: 1 + 0.25 × 60/150.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.25f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.25f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    private void zoomOut() {
        // Starts from a fixed 1.25, so an uncheck during the grow animation jumps to full size
        // first.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.25f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.25f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }


}
