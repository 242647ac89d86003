/*
 * Flips a container around a given centre in two halves. First it rotates 0 to 90 degrees about
 * the Y axis, speeding up as it moves away by DEPTH_Z. When that half ends, the image is brought
 * in front of its siblings. Then a 270 to 360 degree half slows down and comes back to zero depth.
 * The second half is started only from the first half's end listener, so the swap happens while
 * the container is edge-on.
 */
package com.chinamobile.hestudy.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 容器绕 (centerX, centerY) 翻转：先转到 90 度，把图片换到最前面，再从 270 度转回 360 度
 */
public class Image3D {

    private static final long HALF_DURATION = 500;
    private static final float DEPTH_Z = 310.0f;
    private final ImageView mImage;
    private final View mContainer;
    private final float mCenterX;
    private final float mCenterY;

    public Image3D(ImageView image, View container, float centerX, float centerY) {
        mImage = image;
        mContainer = container;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public void applyRotation() {
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, mCenterX, mCenterY, DEPTH_Z, true);
        rotation.setDuration(HALF_DURATION);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs the swap and the second animation after the finished animation's
                // callback has returned, not inside it.
                mContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mImage.bringToFront();
                        // At 270 degrees the container is edge-on again, as at the end of the
                        // first half, so the swapped picture appears without a jump; 360 looks the
                        // same as 0.
                        Rotate3dAnimation back = new Rotate3dAnimation(270, 360, mCenterX, mCenterY, DEPTH_Z, false);
                        back.setDuration(HALF_DURATION);
                        back.setInterpolator(new DecelerateInterpolator());
                        mContainer.startAnimation(back);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mContainer.startAnimation(rotation);
    }
}
