/*
 * Fades the view from fully transparent to opaque over mDuration when BaseEffect.start runs.
 */
package com.lemon.android.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInEffect extends BaseEffect {

	@Override
	protected void setupAnimation(View view) {
		
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration));
	}

}
