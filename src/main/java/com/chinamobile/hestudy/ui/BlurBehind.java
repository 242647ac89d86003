package com.chinamobile.hestudy.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import jp.wasabeef.blurry.Blurry;

/**
 * Blurred background for a screen opened over another: execute blurs what the current activity
 * shows and keeps it, then calls the listener (which opens the next screen); the next screen's
 * setBackground puts the kept picture, at the alpha given by withAlpha, behind its window.
 */
public class BlurBehind {

    private static final BlurBehind INSTANCE = new BlurBehind();

    private Bitmap mBlurred;
    private int mAlpha = 255;

    public static BlurBehind getInstance() {
        return INSTANCE;
    }

    public void execute(Activity activity, OnBlurCompleteListener listener) {
        mBlurred = Blurry.with(activity).radius(10).sampling(5).capture(activity.getWindow().getDecorView()).get();
        listener.onBlurComplete();
    }

    public BlurBehind withAlpha(int alpha) {
        mAlpha = alpha;
        return this;
    }

    public void setBackground(Activity activity) {
        BitmapDrawable background = new BitmapDrawable(activity.getResources(), mBlurred);
        background.setAlpha(mAlpha);
        activity.getWindow().setBackgroundDrawable(background);
    }
}
