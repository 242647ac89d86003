/*
 * Turns touch events into left or right swipe callbacks. The owner forwards its MotionEvents
 * through onTouchEvent to the GestureDetector, which calls back onFling here. Only mostly
 * horizontal flings reach the listener.
 */
package com.chinamobile.hestudy.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 识别左右滑动手势
 */
public class GestureHelper extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 100;
    private final GestureDetector mDetector;
    private OnFlingListener mListener;

    public interface OnFlingListener {
        void OnFlingRight();

        void OnFlingLeft();
    }

    public GestureHelper(Context context) {
        mDetector = new GestureDetector(context, this);
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        // A fling is dropped when there is no listener, when it spans under 100 px across, or when
        // it moves more vertically than across; for example, dx 150 with dy 200 is ignored.
        if (mListener == null || Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
            return false;
        }
        if (dx > 0) {
            mListener.OnFlingRight();
        } else {
            mListener.OnFlingLeft();
        }
        return true;
    }
}
