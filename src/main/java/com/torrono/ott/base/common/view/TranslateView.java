/*
 * An ImageView that is moved and resized only through view animations kept after they end, so its
 * layout position stays fixed and the accumulated offset and scale live in four fields.
 * locationFromView resets that state, sizes the view to a target plus padding and jumps over it at
 * once. Each startTransform call then animates from the stored offset and scale to a new target
 * given by window position and size. Every animation starts from the end values stored by the
 * previous call.
 */
package com.torrono.ott.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TranslateView extends ImageView {
	
	/**
	 * Duration in ms of startTransform animations; the padding is the margin in pixels kept around
	 * the target on each side.
	 */
	private int mTransformDuration = 300;
	private int mTransformPadding = 3;
	
	/**
	 * Cumulative translation and scale since the last locationFromView, used as the start values
	 * of the next animation.
	 */
	private float mCurXDelta, mCurYDelta;
	private float mCurXScale, mCurYScale;

	public TranslateView(Context context) {
		super(context);
		init(context);
	}

	public TranslateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TranslateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mCurXDelta = 0;
		mCurYDelta = 0;
		mCurXScale = 1;
		mCurYScale = 1;
	}

	public void setTransformDuration(int duration) {
		mTransformDuration = duration;
	}

	public void setTransformPadding(int transformPadding) {
		mTransformPadding = transformPadding;
	}

	public void locationFromView(View tv) {
		if (tv == null) {
			return;
		}
		int[] to = new int[4];
		// The target is measured first because its measured size, not its laid-out size, sets this
		// view's size.
		measureView(tv);
		tv.getLocationInWindow(to);
		to[2] = tv.getMeasuredWidth();
		to[3] = tv.getMeasuredHeight();
		
		ViewGroup.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(to[2] + mTransformPadding
					* 2, to[3] + mTransformPadding * 2);
		} else {
			// Example: a 300 by 150 target with padding 3 makes this view 306 by 156.
			lp.width = to[2] + mTransformPadding * 2;
			lp.height = to[3] + mTransformPadding * 2;
		}
		setLayoutParams(lp);

		// State is reset before the offset is computed, so the current deltas added below are zero
		// here.
		mCurXScale = 1;
		mCurYScale = 1;
		mCurXDelta = 0;
		mCurYDelta = 0;
		
		int[] location = new int[2];
		getLocationInWindow(location);
		//相对于自己坐标的移动
		float xDelta = to[0] - location[0] - mTransformPadding
				+ mCurXDelta ;
		float yDelta = to[1] - location[1] - mTransformPadding
				+ mCurYDelta ;
		// Example: target at window x 200, this view at x 0 and padding 3 give xDelta 197, putting
		// the left edge 3 px left of the target; zero duration with fill-after makes the jump
		// instant and lasting.
		TranslateAnimation tranAnim = new TranslateAnimation(mCurXDelta,
				xDelta, mCurYDelta, yDelta);
		tranAnim.setDuration(0);
		tranAnim.setFillAfter(true);
		startAnimation(tranAnim);

		mCurXDelta = xDelta;
		mCurYDelta = yDelta;
	}

	public void startTransform(View fv, View tv) {
		int[] from = new int[4];
		fv.getLocationInWindow(from);
		from[2] = fv.getWidth();
		from[3] = fv.getHeight();

		int[] to = new int[4];
		tv.getLocationInWindow(to);
		to[2] = tv.getWidth();
		to[3] = tv.getHeight();
		
		AnimationSet setAnim = new AnimationSet(true);

		// Ratio of padded sizes times the current scale: from width 300 to 200 with padding 3 and
		// scale 1 gives 206/306, about 0.673; pivot 0,0 keeps the top-left corner fixed while
		// scaling.
		float xScale = (to[2] + mTransformPadding * 2) * 1.0f
				/ (from[2] + mTransformPadding * 2) * mCurXScale;
		float yScale = (to[3] + mTransformPadding * 2) * 1.0f
				/ (from[3] + mTransformPadding * 2) * mCurYScale;
		ScaleAnimation scaleAnim = new ScaleAnimation(mCurXScale, xScale,
				mCurYScale, yScale, 0, 0);
		scaleAnim.setDuration(mTransformDuration);
		scaleAnim.setFillAfter(true);
		setAnim.addAnimation(scaleAnim);
		
		// Adds the window-position difference to the stored offset, e.g. from x 200 to x 500 with
		// current delta 197 gives 497.
		float xDelta = to[0] - from[0] + mCurXDelta;
		float yDelta = to[1] - from[1] + mCurYDelta;
		TranslateAnimation tranAnim = new TranslateAnimation(mCurXDelta, xDelta, mCurYDelta, yDelta);
		tranAnim.setDuration(mTransformDuration);
		tranAnim.setFillAfter(true);
		setAnim.addAnimation(tranAnim);

		setAnim.setFillAfter(true);
		startAnimation(setAnim);
		
		// Stored as the next start values, so a call made before this animation ends starts from
		// its end state.
		mCurXScale = xScale;
		mCurYScale = yScale;
		mCurXDelta = xDelta;
		mCurYDelta = yDelta;
	}

	/**
	 * Same as the View overload but takes caller-built arrays of x, y, width and height in window
	 * pixels; both need at least four elements.
	 */
	public void startTransform(int[] from, int[] to) {
		AnimationSet setAnim = new AnimationSet(true);

		float xScale = (to[2] + mTransformPadding * 2) * 1.0f
				/ (from[2] + mTransformPadding * 2) * mCurXScale;
		float yScale = (to[3] + mTransformPadding * 2) * 1.0f
				/ (from[3] + mTransformPadding * 2) * mCurYScale;
		ScaleAnimation scaleAnim = new ScaleAnimation(mCurXScale, xScale,
				mCurYScale, yScale, 0, 0);
		scaleAnim.setDuration(mTransformDuration);
		scaleAnim.setFillAfter(true);
		setAnim.addAnimation(scaleAnim);
		
		
		float xDelta = to[0] - from[0] + mCurXDelta;
		float yDelta = to[1] - from[1] + mCurYDelta;
		TranslateAnimation tranAnim = new TranslateAnimation(mCurXDelta, xDelta, mCurYDelta, yDelta);
		tranAnim.setDuration(mTransformDuration);
		tranAnim.setFillAfter(true);
		setAnim.addAnimation(tranAnim);

		setAnim.setFillAfter(true);
		startAnimation(setAnim);
		
		mCurXScale = xScale;
		mCurYScale = yScale;
		mCurXDelta = xDelta;
		mCurYDelta = yDelta;
	}

	/**
	 * Measures a view outside layout: a non-negative param width becomes an exact spec and other
	 * widths unconstrained, while only a positive height is exact, so a height of 0 is measured
	 * unconstrained; missing params count as MATCH_PARENT by WRAP_CONTENT.
	 */
	private void measureView(View child) {
		if(child == null) {
			return;
		}
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int lpHeight = params.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		}
		else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
