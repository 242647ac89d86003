/*
 * Recycler view that glides a chosen item into its own vertical middle. smoothToCenter measures
 * the target child against a centre band and starts a 600 ms Scroller run. computeScroll then
 * turns each frame's Scroller step into scrollBy and re-invalidates until the run ends. The two
 * methods share mScroller and mLastY, so mLastY is set to the start value before each run.
 */
package com.chinamobile.hestudy.ui.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

public class AutoScrollRecycleView extends RecyclerView{
	private Scroller mScroller;
	private int mLastY = 0;
	private void init(Context context) {
		mScroller = new Scroller(context);
	}

	public AutoScrollRecycleView(Context context) {
		super(context);
		init(context);
	}

	public AutoScrollRecycleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoScrollRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller!=null && mScroller.computeScrollOffset()) {
			// mLastY holds the Scroller's Y from the previous frame, so each frame scrolls only by
			// the change. For example, 400 then 350 gives scrollBy(0, 50).
			scrollBy(0, mLastY-mScroller.getCurrY());
			mLastY = mScroller.getCurrY();
			postInvalidate();
		}
	}
	
	/**
	 * Requires a LinearLayoutManager. Worked case: height 1000 and child height 200 give a band of
	 * 400 to 600. A child with top 700 scrolls up by 300, one with bottom 300 scrolls down by 300,
	 * and one already covering the band does not move.
	 */
	public void smoothToCenter(int position){
		int parentHeight = this.getHeight();
		int firstvisiableposition = ((LinearLayoutManager) getLayoutManager())
				.findFirstVisibleItemPosition();
		int mTargetPos = Math.max(0,
				Math.min(((LinearLayoutManager) getLayoutManager()).getItemCount() - 1, position));
		if (firstvisiableposition > mTargetPos) {
			firstvisiableposition = mTargetPos;
		}
		// The child index is the adapter position minus the first visible one, so target 5 with
		// first visible 3 reads child 2.
		View targetChild = this.getChildAt(mTargetPos - firstvisiableposition);
		int childTopPx = targetChild.getTop();
		int childBottomPx = targetChild.getBottom();
		
		int childHeight = targetChild.getHeight();
		int centerTop = parentHeight / 2 - childHeight / 2;
		int centerBottm =  parentHeight / 2+childHeight / 2;
		if (childTopPx > centerTop ) {
			mLastY = childTopPx;
			mScroller.startScroll(0, childTopPx, 0,
					centerTop - childTopPx,
					600);
			this.postInvalidate();
		}else if (childBottomPx < centerBottm) {
			mLastY = childBottomPx;
			mScroller.startScroll(0, childBottomPx, 0,
                    centerBottm-childBottomPx,
                    600);
			 this.postInvalidate();
		}
	}


}
