package com.chinamobile.hestudy.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Player view: plays with Android's MediaPlayer onto an AutoTextureView and reports each state and
 * mode change to the VideoPlayerController laid over the video. Video and controller sit in an
 * inner container; full screen moves that container into the activity's content view while this
 * view keeps its place and its focus. While full screen, the activity hands the remote's keys to
 * VideoPlayerManager, which calls back here.
 */
public class VideoPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    private FrameLayout mContainer;
    private AutoTextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private VideoPlayerController mController;
    private videoPlayStatusListener mStatusListener;
    private String mUrl;
    /**
     * Position in ms that the next start seeks to once prepared; used once, then 0.
     */
    private long skipToPosition;
    private int mBufferPercentage;
    private boolean mHidden;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView = new AutoTextureView(context);
        mTextureView.setSurfaceTextureListener(this);
    }

    public void setController(VideoPlayerController controller) {
        mContainer.removeView(mController);
        mController = controller;
        mController.reset();
        mController.setVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStatusListener(videoPlayStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * Picture shown behind the video, e.g. while it loads.
     */
    public void setDrawable(@DrawableRes int drawable) {
        mContainer.setBackgroundResource(drawable);
    }

    @Override
    public void setDataSource(String path) {
        mUrl = path;
    }

    /**
     * "原始" keeps the video's aspect, any other type fills the player.
     */
    @Override
    public void setViewScale(String type) {
        mTextureView.setAutoMeasure("原始".equals(type));
    }

    /**
     * Only an idle player starts; a paused or finished one goes on with restart.
     */
    @Override
    public void start() {
        if (mCurrentState == STATE_IDLE) {
            register();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            // Index 0 puts the video under the controller.
            mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
            openMediaPlayer();
        }
    }

    @Override
    public void start(long position) {
        skipToPosition = position;
        start();
    }

    private void openMediaPlayer() {
        mContainer.setKeepScreenOn(true);
        try {
            mMediaPlayer.setDataSource(mUrl);
            // Until the texture is ready there is no surface; onSurfaceTextureAvailable hands it on.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
            changeState(STATE_PREPARING);
        } catch (IOException | IllegalArgumentException e) {
            changeState(STATE_ERROR);
        }
    }

    private void changeState(int state) {
        mCurrentState = state;
        mController.onPlayStateChanged(state);
    }

    /**
     * The manager routes keys and Back to the player that started or went full screen last.
     */
    private void register() {
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        VideoPlayerManager.instance().setVideoPlayController(mController);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surface;
            mSurface = new Surface(surface);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // Attached again after a move to or from full screen. onSurfaceTextureDestroyed
            // returned false, so the old texture still holds the video and is put back.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        changeState(STATE_PREPARED);
        // A hidden window waits paused; the screen's onResume goes on with restart.
        boolean shown = !mHidden;
        if (shown) {
            mp.start();
        }
        if (skipToPosition != 0) {
            mp.seekTo((int) skipToPosition);
            skipToPosition = 0;
        }
        changeState(shown ? STATE_PLAYING : STATE_PAUSED);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mTextureView.setVideoSize(width, height);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        changeState(STATE_COMPLETED);
        mContainer.setKeepScreenOn(false);
        if (mStatusListener != null) {
            mStatusListener.videoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        changeState(STATE_ERROR);
        mContainer.setKeepScreenOn(false);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState == STATE_PLAYING) {
                changeState(STATE_BUFFERING_PLAYING);
            } else if (mCurrentState == STATE_PAUSED) {
                changeState(STATE_BUFFERING_PAUSED);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mCurrentState == STATE_BUFFERING_PLAYING) {
                changeState(STATE_PLAYING);
            } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                changeState(STATE_PAUSED);
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercentage = percent;
    }

    /**
     * Goes on after a pause; a finished or failed video plays again from the start. Does nothing in
     * the other states.
     */
    @Override
    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            changeState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            changeState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    @Override
    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            changeState(STATE_BUFFERING_PAUSED);
        }
    }

    /**
     * A window no longer shown (its screen covered by another) pauses the video; the screen's
     * onResume goes on with restart.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mHidden = visibility != VISIBLE;
        if (mHidden) {
            pause();
        }
    }

    /**
     * MediaPlayer knows position and duration only once prepared (states PREPARED to COMPLETED).
     */
    private boolean isReady() {
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED;
    }

    @Override
    public void seekTo(long position) {
        if (isReady()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    @Override
    public long getCurrentPosition() {
        return isReady() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return isReady() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public AutoTextureView getVideoView() {
        return mTextureView;
    }

    @Override
    public void enterFullScreen() {
        if (mCurrentMode == MODE_NORMAL) {
            toFullScreen(MODE_FULL_SCREEN);
        }
    }

    /**
     * Full screen that can't be left for the small player: exitFullScreen leaves the player.
     */
    public void onlyFullScreen() {
        toFullScreen(MODE_ONLY_FULL_SCREEN);
    }

    private void toFullScreen(int mode) {
        if (mContainer.getParent() == this) {
            removeView(mContainer);
            // A view inflated by a fragment may hold a wrapper of the activity.
            Context context = getContext();
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
            content.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        register();
        mCurrentMode = mode;
        mController.onPlayModeChanged(mode);
    }

    /**
     * Back to the small player; from only-full-screen the controller ends the page instead.
     */
    @Override
    public void exitFullScreen() {
        if (mCurrentMode == MODE_ONLY_FULL_SCREEN) {
            mCurrentMode = MODE_EXIT_PLAYER;
            mController.onPlayModeChanged(mCurrentMode);
        } else if (mCurrentMode == MODE_FULL_SCREEN) {
            restoreContainer();
            mCurrentMode = MODE_NORMAL;
            mController.onPlayModeChanged(mCurrentMode);
        }
    }

    private void restoreContainer() {
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Stops playing and frees the MediaPlayer and the video's texture; the player is idle again
     * and keeps its mode, so the next video starts in the same size.
     */
    @Override
    public void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mContainer.setKeepScreenOn(false);
        mBufferPercentage = 0;
        mCurrentState = STATE_IDLE;
        mController.reset();
    }

    /**
     * releasePlayer, and the video returns from full screen into this view.
     */
    @Override
    public void release() {
        if (mContainer.getParent() != this) {
            restoreContainer();
        }
        mCurrentMode = MODE_NORMAL;
        releasePlayer();
    }

    public void startTimer() {
        mController.startUpdateProgressTimer();
    }

    public void cancelTimer() {
        mController.cancelUpdateProgressTimer();
    }

    /**
     * Shows the controls with the seek target (ms) on the progress bar; seekTo does the seek.
     */
    public void changeProgress(long position) {
        mController.setTopBottomVisible(true);
        mController.setProgressChange(position, (int) (100f * position / getDuration()));
    }

    /**
     * Center key in full screen: pauses while playing, otherwise goes on; shows the controls and
     * restarts the progress updates.
     */
    public void actionEnter() {
        if (isPlaying() || isBufferingPlaying()) {
            pause();
        } else {
            restart();
        }
        mController.setTopBottomVisible(true);
        startTimer();
    }

    public interface videoPlayStatusListener {
        void videoCompletion();
    }
}
