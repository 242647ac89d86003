/*
 * Abstract video view base that stores playback state, display mode and engine type as int codes.
 * It answers the IVideoPlayer status queries by comparing mCurrentState or mCurrentMode with those
 * codes. Subclasses change the state fields and implement playback. The class also acts as the
 * TextureView surface listener and leaves the size and update callbacks empty.
 */
package com.chinamobile.hestudy.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public abstract class BasePlayer extends FrameLayout implements IVideoPlayer, TextureView.SurfaceTextureListener {

    /**
     * Starts as idle, and subclasses move it through the STATE_ codes; every isXxx state query
     * reads only this field.
     */
    protected int mCurrentState = STATE_IDLE;
    protected int mCurrentMode = MODE_NORMAL;
    /**
     * Engine type code, TYPE_IJK unless a subclass changes it.
     */
    protected int mPlayerType = TYPE_IJK;

    /**
     * The state, mode and type codes use separate ranges (-1 to 7, 10 to 13, 17 to 18), so a value
     * from one group never equals a code from another.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_ONLY_FULL_SCREEN = 12;
    public static final int MODE_EXIT_PLAYER = 13;

    public static final int TYPE_IJK = 17;
    public static final int TYPE_NATIVE = 18;

    public BasePlayer(@NonNull Context context) {
        // Passes null attributes so that both constructors reach the same FrameLayout setup.
        this(context, null);
    }

    public BasePlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    /**
     * Both full-screen modes count, so MODE_ONLY_FULL_SCREEN reports true as well as
     * MODE_FULL_SCREEN, while MODE_NORMAL and MODE_EXIT_PLAYER report false.
     */
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN
                || mCurrentMode == MODE_ONLY_FULL_SCREEN;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells the TextureView that the listener will release the SurfaceTexture
        // itself, so the view does not release it.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

}
