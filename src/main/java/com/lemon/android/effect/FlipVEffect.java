/*
 * Turns the view about its horizontal axis, from -90 degrees (edge-on) to flat, over mDuration.
 */
package com.lemon.android.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipVEffect extends BaseEffect {

	@Override
	protected void setupAnimation(View view) {
		
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f).setDuration(mDuration));
	}

}
