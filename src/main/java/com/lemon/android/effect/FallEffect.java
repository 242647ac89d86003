/*
 * Shrinks the view from twice its size to normal while fading it in; the fade lasts 1.5 times as
 * long, e.g. 7500 ms against the default 5000.
 */
package com.lemon.android.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FallEffect extends BaseEffect {

	@Override
	protected void setupAnimation(View view) {

		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.5f, 1.0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.5f, 1.0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2));
	}

}
