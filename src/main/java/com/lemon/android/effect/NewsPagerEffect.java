/*
 * Spins the view three full turns down to 0 degrees while growing it from a tenth of its size to
 * full size. The fade-in lasts 1.5 times as long, e.g. 7500 ms by default.
 */
package com.lemon.android.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPagerEffect extends BaseEffect {

	@Override
	protected void setupAnimation(View view) {

		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "rotation", 1080f,720f, 360f, 0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2),
				ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 0.5f, 1.0f).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 0.5f, 1.0f).setDuration(mDuration));
	}

}
