/*
 * Moves the view sideways through the listed translationX values in order over mDuration. It ends
 * back at offset 0.
 */
package com.lemon.android.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ShakeEffect extends BaseEffect {

	@Override
	protected void setupAnimation(View view) {

		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f, 25, .42f, -25, .58f, 25, .74f, -25, .9f,1f,0)
						.setDuration(mDuration));
	}

}
