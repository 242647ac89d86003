package com.chinamobile.hestudy.video;

import android.content.Context;
import android.view.TextureView;

/**
 * Video surface. With auto-measure on ("原始") it keeps the video's aspect inside the space it is
 * given; with it off ("全屏") it fills that space.
 */
public class AutoTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private boolean autoMeasure = true;

    public AutoTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setAutoMeasure(boolean autoMeasure) {
        this.autoMeasure = autoMeasure;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (autoMeasure && videoWidth > 0 && videoHeight > 0) {
            // The side that is too long for the video's aspect is shortened, e.g. a 4:3 video in
            // 1280x720 gets 960x720.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
