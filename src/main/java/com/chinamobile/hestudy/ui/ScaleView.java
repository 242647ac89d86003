package com.chinamobile.hestudy.ui;

import android.view.View;

/**
 * Lets an ObjectAnimator animate a view's "width" and "height": each change resizes the view's
 * layout params and lays it out again.
 */
public class ScaleView {

    private final View mView;

    public ScaleView(View view) {
        mView = view;
    }

    public int getWidth() {
        return mView.getLayoutParams().width;
    }

    public void setWidth(int width) {
        mView.getLayoutParams().width = width;
        mView.requestLayout();
    }

    public int getHeight() {
        return mView.getLayoutParams().height;
    }

    public void setHeight(int height) {
        mView.getLayoutParams().height = height;
        mView.requestLayout();
    }
}
