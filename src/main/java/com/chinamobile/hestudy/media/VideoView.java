package com.chinamobile.hestudy.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * The player view of the old detail screens: a VideoView that can be resized to a given size (full
 * screen) and that tells its listener when the user asks it, by a tap or the play/pause
 * key, to play (it is paused now) or to pause (it is playing now). The screen then plays or
 * pauses as on the OK key.
 */
public class VideoView extends android.widget.VideoView {

    public interface VideoViewEventListener {
        void onVideoViewEventPlayed();

        void onVideoViewEventPaused();
    }

    private VideoViewEventListener mListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnVideoViewEventListener(VideoViewEventListener listener) {
        mListener = listener;
    }

    /** Resizes the view to width x height pixels (until its layout params are set again). */
    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            askToggle();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && mListener != null) {
            askToggle();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void askToggle() {
        if (isPlaying()) {
            mListener.onVideoViewEventPaused();
        } else {
            mListener.onVideoViewEventPlayed();
        }
    }
}
