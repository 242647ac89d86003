/*
 * Base for view animations: start centres the view's pivot on its measured size, lets the subclass
 * add animators to the shared AnimatorSet in setupAnimation, then starts the set. Durations
 * default to 5000 ms.
 */
package com.lemon.android.effect;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseEffect {

	private static final int DURATION = 5000;

	protected long mDuration;
	private AnimatorSet mAnimatorSet;
	
	public BaseEffect(){
		mDuration = DURATION;
		mAnimatorSet = new AnimatorSet();
	}
	public void start(final View view) {

		// Measured sizes are 0 before layout, which would put the pivot at the top-left corner.
		ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);

		setupAnimation(view);

		mAnimatorSet.start();
	}

	protected abstract void setupAnimation(final View view);
	
	public AnimatorSet getAnimatorSet(){
		
		return mAnimatorSet;
	}
	
	public void setDuration(long duration){
		
		mDuration = duration;
	}

}
