/*
 * Bridges JavaScript calls from a WebView to one or two MusicPlayer instances. One is a video
 * player drawn on a SurfaceView added to mRlSurface, the other a separate audio player, and
 * mResourceType records whether the session is video, audio or both. Each init call first tears
 * down the players and surface left from the previous session. It then creates a SurfaceView whose
 * surfaceCreated callback builds the video player, while the audio player is built at once.
 * Players do not start on prepare; playback begins only when every readiness flag the session
 * needs is set, whichever of onPrepared or surfaceCreated arrives last. Control calls go to the
 * audio player in audio and mixed sessions and to the video player in video sessions, and player
 * events are reported back through the jsOn callbacks.
 */
package com.torrono.ott.base.web;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.torrono.ott.base.common.util.AndroidUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Registered as the SurfaceHolder callback of every SurfaceView it creates, so the surface
 * lifecycle drives when the video player is built.
 */
public class JsMusicPlayer extends JsMediaPlayerInterface implements SurfaceHolder.Callback {


    /**
     * Values of mResourceType; they decide which of mPlayer and mMp3Player the control methods act
     * on and which readiness flags playback waits for.
     */
    private static final int RESOURCE_VIDEO = 0;
    private static final int RESOURCE_AUDIO = 1;
    private static final int RESOURCE_VIDEO_AND_AUDIO = 2;
    /**
     * Key passed with the channel string to MediaPlayer.setParameter, which setN9201Parameter
     * reaches through reflection.
     */
    private static final int KEY_PARAMETER_AML_PLAYER_SWITCH_SOUND_TRACK = 2003;
    /**
     * Its visibility shows the waiting indicator: shown when a video session starts or buffering
     * begins, hidden on buffering end, on a video error or when video playback starts.
     */
    private RelativeLayout mRlWating;
    /**
     * Host for the SurfaceView; hideSurfaceVisiable empties it, so each session adds a fresh
     * SurfaceView.
     */
    private RelativeLayout mRlSurface;
    /**
     * Compared against the literal codes anhui_sarft and guizhou_sarft to switch on the special
     * surface-holder handling and, together with the device model, the sound-track parameter path.
     */
    private String mChannelCode;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Video player, created only in surfaceCreated once a surface exists; it is also the only
     * player whose MediaPlayer setN9201Parameter touches.
     */
    private MusicPlayer mPlayer;
    /**
     * Audio player for audio-only and mixed sessions; it is created directly, without waiting for
     * a surface.
     */
    private MusicPlayer mMp3Player;
    /**
     * Readiness flags set by the two listeners' onPrepared and by the surface callbacks; doCleanUp
     * clears the two prepared flags but leaves mIsSurfaceCreated to the callbacks.
     */
    private boolean mIsVideoReadyToBePlayed;
    private boolean mIsAudioReadyToBePlayed;
    private boolean mIsSurfaceCreated;
    /**
     * Play URLs after correctPlayUrl; they are kept so that replay can rebuild the last session.
     */
    private String mJsUrl;
    private String mJsAudioUrl;
    /**
     * Directory set from JavaScript; when it is non-empty, every URL passed to a later init call
     * is rewritten by AndroidUtil.getRelocatedPlayUrl.
     */
    private String mRelocateLocalDirPath;
    private int mResourceType;
    /**
     * Video rectangle exactly as given by JavaScript, in a 1280 by 720 coordinate space that
     * locationSurfaceView scales to the real screen.
     */
    private int mJsLeft;
    private int mJsTop;
    private int mJsWidth;
    private int mJsHeight;
    /**
     * True once a SurfaceView exists for the current session; the locationSurfaceView methods
     * refuse to add another while it is set, and doCleanUp clears it.
     */
    private boolean mIsLocation;
    /**
     * Chooses between the full-screen and the rectangle layout; initMediaPlayer recomputes it from
     * the rectangle, so a value from setIsFullSreen only lasts until the next video init.
     */
    private boolean mIsFullScreen = true;
    /**
     * Last selected channel, one of the parent's CHANNEL_ constants; the handler compares it by
     * reference, and doCleanUp resets it to stereo.
     */
    private String mCurrentChannel = CHANNEL_STEREO;

    /**
     * The activity is used for UI-thread dispatch, screen size and player construction. Either
     * layout may be null, in which case surface creation fails or the waiting indicator is
     * skipped.
     */
    public JsMusicPlayer(Activity act, String channelCode, WebView webView, RelativeLayout rlSurface, RelativeLayout rlWating) {
        super(act,webView);
        this.mChannelCode = channelCode;
        this.mRlSurface = rlSurface;
        this.mRlWating = rlWating;
    }

    /**
     * Removing all views from the host detaches the SurfaceView, so its surface is torn down
     * before a new one is added.
     */
    private void hideSurfaceVisiable() {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
        }
        if (mRlSurface != null) {
            mRlSurface.removeAllViews();
        }
    }

    private void showWaitingLayout(boolean isShow) {
        if (mRlWating != null) {
            if (isShow) {
                mRlWating.setVisibility(View.VISIBLE);
            } else {
                mRlWating.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds a SurfaceView sized to the whole screen, with the size taken from AndroidUtil, and
     * returns false when there is no activity or host layout. The holder gets this object as
     * callback, so the video player is created only after surfaceCreated fires.
     */
    private boolean createSurfaceView() {
        if (mAct == null || mRlSurface == null)
            return false;

        mIsLocation = true;
        mSurfaceView = new SurfaceView(mAct);
        mRlSurface.addView(mSurfaceView);

        int screeenWidth = AndroidUtil.getScreenWidth(mAct);
        int screeenHeight = AndroidUtil.getScreenHeight(mAct);

        // addView above gives the view default RelativeLayout params, which are resized here; the
        // null branch only covers a view without params.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(screeenWidth, screeenHeight);
        } else {
            lp.width = screeenWidth;
            lp.height = screeenHeight;
        }
        mSurfaceView.setLayoutParams(lp);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push-buffer type and RGB_565 format are set on the holder before the surface exists, so
        // they apply when it is created.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setFormat(PixelFormat.RGB_565);
        return true;
    }

    /**
     * Same as the full-screen variant, but uses the rectangle's size and sets left and top
     * margins; all values are already in screen pixels.
     */
    private boolean createSurfaceView(int left, int top, int width, int height) {
        if (mAct == null || mRlSurface == null)
            return false;

        mIsLocation = true;
        mSurfaceView = new SurfaceView(mAct);
        mRlSurface.addView(mSurfaceView);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        lp.leftMargin = left;
        lp.topMargin = top;
        mSurfaceView.setLayoutParams(lp);

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setFormat(PixelFormat.RGB_565);

        return true;
    }

    /**
     * Creates the full-screen surface only when full-screen mode is on and no surface exists yet;
     * otherwise it returns false, which initPlayer reports to JavaScript as an error.
     */
    private boolean locationSurfaceView() {
        boolean ret = false;
        if (mIsFullScreen && !mIsLocation) {
            ret = createSurfaceView();
        }
        return ret;
    }

    /**
     * Scales the 1280 by 720 rectangle to the real screen with integer math. Example: on a 1920 by
     * 1080 screen, left 640, top 360, width 320 and height 180 become 960, 540, 480 and 270. A
     * reported 1280 by 672 screen is handled as 1280 by 720, so its coordinates pass through
     * unchanged.
     */
    private boolean locationSurfaceView(int left, int top, int width, int height) {
        boolean ret = false;
        if (!mIsFullScreen && !mIsLocation) {
            int screenWidth = AndroidUtil.getScreenWidth(mAct);
            int screenHeight = AndroidUtil.getScreenHeight(mAct);
            if (screenHeight == 672 && screenWidth == 1280) {
                screenHeight = 720;
            }

            // Multiplying before dividing keeps precision, and the division truncates: a width of
            // 1 on a 1366-wide screen gives 1366 / 1280 = 1.
            createSurfaceView(left * screenWidth / 1280, top * screenHeight / 720, width * screenWidth / 1280,
                    height * screenHeight / 720);

            ret = true;
        }
        return ret;
    }

    /**
     * Returns the URL unchanged when no relocation directory is set, so a null URL stays null and
     * the later create methods skip it.
     */
    private String correctPlayUrl(String url) {
        String playUrl = url;
        Log.i("info", "relocate local dir path is " + mRelocateLocalDirPath);
        if (!TextUtils.isEmpty(mRelocateLocalDirPath)) {
            playUrl = AndroidUtil.getRelocatedPlayUrl(url, mRelocateLocalDirPath);
        }
        return playUrl;
    }

    /**
     * Only stores the directory; it affects URLs passed to init calls made after this one, not the
     * session already playing.
     */
    @Override
    @JavascriptInterface
    public void relocatePlayUrl(String localDirPath) {
        mRelocateLocalDirPath = localDirPath;
        Log.i("info", " set relocate play url is : " + localDirPath);
    }

    /**
     * Any positive value means full screen; zero or a negative value selects the stored rectangle.
     */
    @JavascriptInterface
    public void setIsFullSreen(int fullScreen) {
        mIsFullScreen = fullScreen > 0 ? true : false;
    }

    /**
     * Starts a video-only session. State is recorded on the calling thread, then teardown and
     * surface setup are posted to the UI thread; the player itself is created later from mJsUrl in
     * surfaceCreated.
     */
    @Override
    @JavascriptInterface
    public void initMediaPlayer(final String url, final int left, final int top, final int width, final int height) {
        if (null == mAct) {
            return;
        }

        mResourceType = RESOURCE_VIDEO;
        // Clearing mIsLocation lets locationSurfaceView add a new surface even if the previous
        // session left the flag set.
        mIsLocation = false;
        mJsLeft = left;
        mJsTop = top;
        mJsWidth = width;
        mJsHeight = height;

        Log.i("info", " url is " + url);
        mJsUrl = correctPlayUrl(url);
        Log.i("info", " correct url is " + mJsUrl);

        // An all-zero rectangle means full screen; any non-zero value selects the rectangle
        // layout.
        if (mJsLeft == 0 && mJsTop == 0 && mJsWidth == 0 && mJsHeight == 0) {
            mIsFullScreen = true;
        } else {
            mIsFullScreen = false;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitingLayout(true);
                hideSurfaceVisiable();
                initPlayer(mJsUrl);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void initMediaPlayer(String url, int type) {
        if (type == 0) {
            initMp3MediaPlayer(url);
        } else if (type == 1) {
            initMediaPlayer(url, 0, 0, 0, 0);
        }
    }

    /**
     * Starts a mixed session with sound from audioUrl and picture from videoUrl. mIsFullScreen is
     * not changed here, so the surface layout follows the last value set by setIsFullSreen or an
     * earlier initMediaPlayer.
     */
    @Override
    @JavascriptInterface
    public void initMixMediaPlayer(final String audioUrl, final String videoUrl) {
        if (null == mAct) {
            return;
        }

        mResourceType = RESOURCE_VIDEO_AND_AUDIO;
        mJsAudioUrl = correctPlayUrl(audioUrl);
        mJsUrl = correctPlayUrl(videoUrl);
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initMixPlayer(mJsAudioUrl, mJsUrl);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void initMediaPlayer(String url) {
        // Equivalent to a full-screen video session, through the all-zero rectangle.
        initMediaPlayer(url, 0, 0, 0, 0);
    }

    @Override
    @JavascriptInterface
    public void playFromStart() {
        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }
        if (player != null) {
            player.dragTo(0);
        }
    }

    @Override
    @JavascriptInterface
    public void stop() {
        if (null == mAct) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // On this channel code and device model, the sound-track parameter is set back to
                // stereo while mPlayer still exists, before it is released below.
                if ("guizhou_sarft".equals(mChannelCode) && "N9201".equals(android.os.Build.MODEL)) {
                    setN9201Parameter("stereo");
                }
                if (mResourceType == RESOURCE_AUDIO) {
                    if (mMp3Player != null) {
                        mMp3Player.stop();
                        mMp3Player.release();
                        mMp3Player = null;
                    }
                } else if (mResourceType == RESOURCE_VIDEO) {
                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                } else if (mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
                    if (mMp3Player != null) {
                        mMp3Player.stop();
                        mMp3Player.release();
                        mMp3Player = null;
                    }

                    if (mPlayer != null) {
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                    }
                }
                // Runs for every type, including audio, so no old surface stays in the host.
                hideSurfaceVisiable();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void pause() {
        if (null == mAct) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResourceType == RESOURCE_AUDIO) {
                    if (mMp3Player != null) {
                        mMp3Player.pause();
                    }
                } else if (mResourceType == RESOURCE_VIDEO) {
                    if (null != mPlayer) {
                        mPlayer.pause();
                    }
                } else if (mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
                    if (mMp3Player != null) {
                        mMp3Player.pause();
                    }
                    if (null != mPlayer) {
                        mPlayer.pause();
                    }
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void resume() {
        if (null == mAct) {
            return;
        }
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mResourceType == RESOURCE_AUDIO) {
                    if (mMp3Player != null) {
                        mMp3Player.continues();
                    }
                } else if (mResourceType == RESOURCE_VIDEO) {
                    if (mPlayer != null) {
                        mPlayer.continues();
                    }
                } else if (mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
                    if (mMp3Player != null) {
                        mMp3Player.continues();
                    }

                    if (null != mPlayer) {
                        mPlayer.continues();
                    }

                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void playByTime(int typeIndex, final int time) {
        int position = time * 1000;

        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            if (mMp3Player != null) {
                mMp3Player.dragTo(position);
            }
        } else if (mResourceType == RESOURCE_VIDEO) {
            if (mPlayer != null) {
                mPlayer.dragTo(position);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void fastForward(int speed) {
        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }
        if (player != null) {

            if (player.isSpeedOrRewind() && player.getSpeedLevel() < 0) {
                player.speedResume();
            } else {
                if (speed == 0) {
                    player.speedResume();
                } else if (speed > 0) {
                    player.speedOnLevel(speed);
                }
            }
        }
    }

    @Override
    @JavascriptInterface
    public void fastRewind(int speed) {
        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }
        if (player != null) {
            if (player.isSpeedOrRewind() && player.getSpeedLevel() > 0) {
                player.speedResume();
            } else {
                if (speed == 0) {
                    player.speedResume();
                } else if (speed < 0) {
                    player.speedOnLevel(speed);
                }
            }
        }
    }

    /**
     * Built when the instance is constructed, so the no-argument Handler binds to that thread's
     * Looper. Messages sent 2000 ms after a start re-apply mCurrentChannel through
     * setN9201Parameter; the message's what value is ignored.
     */
    private Handler mSwitchChannelHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // These checks compare references, so mCurrentChannel must only ever be assigned the
            // constants CHANNEL_STEREO or CHANNEL_LEFT.
            if (mCurrentChannel == CHANNEL_STEREO) {

                setN9201Parameter("stereo");

            } else if (mCurrentChannel == CHANNEL_LEFT) {

                setN9201Parameter("lmono");
            }

        }
    };

    @Override
    @JavascriptInterface
    public void switchAudioChannel() {

        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }
        if (player != null) {
            if ("guizhou_sarft".equals(mChannelCode) && "N9201".equals(android.os.Build.MODEL)) {
                switchN9201AudioChannel();
            } else {

                // Toggles between stereo and the left channel.
                if (player.getChannel() == MusicPlayer.CHANEL_STEREO) {
                    player.setChannel(MusicPlayer.CHANEL_LEFT);
                    mCurrentChannel = CHANNEL_LEFT;
                } else {
                    player.setChannel(MusicPlayer.CHANEL_STEREO);
                    mCurrentChannel = CHANNEL_STEREO;
                }
            }
        }
    }

    /**
     * Toggles mCurrentChannel and pushes the matching parameter string. mCurrentChannel changes
     * even when setN9201Parameter returns false, as in an audio-only session where mPlayer is
     * null.
     */
    private void switchN9201AudioChannel() {
        if (mCurrentChannel == CHANNEL_STEREO) {
            mCurrentChannel = CHANNEL_LEFT;
            setN9201Parameter("lmono");

        } else if (mCurrentChannel == CHANNEL_LEFT) {
            mCurrentChannel = CHANNEL_STEREO;
            setN9201Parameter("stereo");
        }

    }

    /**
     * Calls MediaPlayer.setParameter(int, String) by reflection on the MediaPlayer behind the
     * video player, passing the sound-track key and the given string. It returns true only if the
     * call was made; a missing player, a missing method or a thrown exception each give false, and
     * exceptions are only printed.
     */
    private boolean setN9201Parameter(String chanel) {
        if (mPlayer != null) {
            MediaPlayer curPlayer = mPlayer.getCurPlayer();
            if (curPlayer != null) {
                try {
                    Method method = MediaPlayer.class.getDeclaredMethod("setParameter", int.class, String.class);
                    if (method != null) {
                        method.invoke(curPlayer, KEY_PARAMETER_AML_PLAYER_SWITCH_SOUND_TRACK, chanel);
                        return true;
                    }
                    return false;

                } catch (NoSuchMethodException e) {

                    e.printStackTrace();
                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                } catch (InvocationTargetException e) {

                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the CHANNEL_ constant last recorded, not a value read from the player; it follows
     * switchAudioChannel and resets to stereo with each new session.
     */
    @Override
    @JavascriptInterface
    public String getCurrentAudioChannel() {

        return mCurrentChannel;
    }

    @Override
    @JavascriptInterface
    public void setMuteFlag(int muteFlag) {
        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }
        if (player != null) {
            if (muteFlag == 1) {
                // Unmuting always selects stereo and leaves mCurrentChannel unchanged, so a
                // previous left-channel selection is not restored.
                player.setChannel(MusicPlayer.CHANEL_MUTE);
            } else if (muteFlag == 0) {
                player.setChannel(MusicPlayer.CHANEL_STEREO);
            }
        }
    }

    @Override
    @JavascriptInterface
    public int getCurrentPlayTime() {
        int position = 0;
        MusicPlayer player = null;

        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }

        if (player != null) {
            position = player.getPosition() / 1000;
        }

        return position;
    }

    @Override
    @JavascriptInterface
    public int getCurrentPosition() {
        int position = 0;
        MusicPlayer player = null;

        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }

        if (player != null) {
            position = player.getPosition();
        }

        return position;
    }

    @Override
    @JavascriptInterface
    public int getMediaDuration() {
        int duration = 0;
        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }

        if (player != null) {
            duration = player.getDuration() / 1000;
        }
        return duration;
    }

    /*
     * web video player
     */

    private IOnPlayerStatusChangedListener mVideoStatusChangedListener = new IOnPlayerStatusChangedListener() {

        // Marks the video as prepared and starts playback here only if the other flags the session
        // needs are already set. Otherwise surfaceCreated or the audio onPrepared starts it when
        // that event arrives later.
        @Override
        public void onPrepared(int playerId) {
            Log.i("info", " play on prepared ");
            mIsVideoReadyToBePlayed = true;
            if (mResourceType == RESOURCE_VIDEO) {
                if (mIsVideoReadyToBePlayed && mIsSurfaceCreated) {
                    startVideoPlayback();
                }
            } else if (mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
                if (mIsAudioReadyToBePlayed && mIsVideoReadyToBePlayed && mIsSurfaceCreated) {
                    startVideoPlayback();
                    startAudioPlayback();
                }
            }
        }

        @Override
        public void onPlaying(int playerId) {

        }

        @Override
        public void onBufferingUpdate(int playerId, int percent) {
        }

        @Override
        public void onSeekComplete(int playerId) {
        }

        @Override
        public void onInfo(int playerId, int what, int extra) {
            Log.i("info", "player id is " + playerId + " what is " + what + " extra is " + extra);
            // Buffering start and end drive the waiting indicator; other info codes are only
            // logged.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                showWaitingLayout(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                showWaitingLayout(false);
            }
        }

        @Override
        public void onError(int playerId, int what, int extra) {
            // A video error is reported to JavaScript without releasing anything; the players
            // remain until stop or the next init call.
            showWaitingLayout(false);
            jsOnError();
        }

        @Override
        public void onCompletion(int playerId, int position, int duration) {
            // Video completion is handled only in video sessions; in a mixed session the end comes
            // from the audio player's listener.
            if (mResourceType == RESOURCE_VIDEO) {
                JsMusicPlayer.this.stop();
                jsOnCompletion();
            }
        }

        @Override
        public void onFastRewindAutoPlay() {
            jsOnFastRewindAutoPlay();
        }

        @Override
        public void onVideoSizeChanged(int playerId, int width, int height) {
        }
    };

    @Override
    public boolean isPlaying() {

        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }

        boolean isPlaying = false;
        if (player != null) {
            isPlaying = player.isPlaying();
        }
        return isPlaying;

    }

    @Override
    public boolean isNeedReplay() {
        // After stop releases the players, the selected player is null, so this returns false.
        MusicPlayer player = null;
        if (mResourceType == RESOURCE_AUDIO || mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            player = mMp3Player;
        } else if (mResourceType == RESOURCE_VIDEO) {
            player = mPlayer;
        }

        boolean isNeedReplay = false;
        // Reports true while playing, and also when the player is paused.
        if (player != null && (player.isPlaying() || player.getStatus() == MusicPlayer.STATUS_PAUSED)) {
            isNeedReplay = true;
        } else {
            isNeedReplay = false;
        }
        return isNeedReplay;

    }

    @Override
    public void replay() {

        if (mResourceType == RESOURCE_AUDIO && mJsAudioUrl != null) {
            initMp3MediaPlayer(mJsAudioUrl);
        }

        if (mResourceType == RESOURCE_VIDEO_AND_AUDIO && mJsAudioUrl != null && mJsUrl != null) {

            initMixMediaPlayer(mJsAudioUrl, mJsUrl);
        }

        if (mResourceType == RESOURCE_VIDEO && mJsUrl != null) {

            initMediaPlayer(mJsUrl, mJsLeft, mJsTop, mJsWidth, mJsHeight);

        }
    }

    /**
     * Starts the video player and hides the waiting indicator; it does nothing when mPlayer is
     * null.
     */
    private void startVideoPlayback() {

        if (mPlayer != null) {
            Log.i("info", "start play");
            // Players built by createAHSarftVideoPlayer are never given the holder, so it is
            // attached just before start.
            if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
                mPlayer.setSurfaceHolderImp(mSurfaceHolder);
            }

            // Two seconds after start, the handler re-applies mCurrentChannel as a parameter.
            if ("guizhou_sarft".equals(mChannelCode) && "N9201".equals(android.os.Build.MODEL)) {
                mSwitchChannelHandler.sendEmptyMessageDelayed(0, 2000);

            }

            mPlayer.start();
            showWaitingLayout(false);
        }
    }

    /**
     * Stops both players before releasing them, then clears session state, and only after that
     * creates this session's surface. The video player itself is built from mJsUrl once
     * surfaceCreated fires; if no surface could be made, JavaScript gets an error and no player is
     * created.
     */
    private void initPlayer(String url) {
        stopPlayer();
        stopMp3Player();
        releasePlayer();
        releaseMp3Player();
        // doCleanUp must follow the releases and come before surface creation: it clears
        // mIsLocation, which locationSurfaceView tests, and drops the old surface references.
        doCleanUp();

        boolean result = false;
        if (!mIsFullScreen) {
            result = locationSurfaceView(mJsLeft, mJsTop, mJsWidth, mJsHeight);
        } else {
            result = locationSurfaceView();
        }

        if (!result) {
            jsOnError();
        }
    }

    /**
     * Builds the video player on the current holder with start-on-prepare off, so its onPrepared
     * only sets a flag. Exceptions of the three caught types are printed and leave no prepared
     * flag set.
     */
    private void createVideoPlayer(String url) {
        if (url == null) {
            return;
        }
        try {
            Log.i("info", "create video player");
            mPlayer = new MusicPlayer(mAct);

            if ("guizhou_sarft".equals(mChannelCode) && "N9201".equals(android.os.Build.MODEL)) {
                setN9201Parameter("stereo");
            }
            if (mSurfaceHolder != null) {
                mPlayer.setPlaySurfaceHolder(mSurfaceHolder);
            }
            mPlayer.setStatusListener(mVideoStatusChangedListener);
            mPlayer.setIsPlayImmediatelyOnPrepare(false);
            mPlayer.play(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant for the anhui_sarft code that skips the holder and the parameter call;
     * startVideoPlayback attaches the holder later.
     */
    private void createAHSarftVideoPlayer(String url) {
        if (url == null) {
            return;
        }
        try {
            mPlayer = new MusicPlayer(mAct);
            mPlayer.setStatusListener(mVideoStatusChangedListener);
            mPlayer.setIsPlayImmediatelyOnPrepare(false);
            mPlayer.play(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player only if it is playing; releasing is left to releasePlayer.
     */
    private void stopPlayer() {
        if (null != mPlayer) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

    /**
     * Nulls the field after release so the control methods see no player.
     */
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Resets per-session state; mIsSurfaceCreated is not touched here because the surface
     * callbacks own it.
     */
    public void doCleanUp() {
        mIsVideoReadyToBePlayed = false;
        mIsAudioReadyToBePlayed = false;
        mIsLocation = false;
        mCurrentChannel = CHANNEL_STEREO;
        mSurfaceView = null;
        mSurfaceHolder = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Stores the live holder and, for a new session, creates the video player from mJsUrl; an
     * existing player is moved onto the new surface instead. It then starts playback if the
     * prepared flags the session needs are already set.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("info", "surfaceView is created");
        mIsSurfaceCreated = true;
        mSurfaceHolder = holder;
        if ("anhui_sarft".equalsIgnoreCase(mChannelCode)) {
            if (mPlayer == null) {
                createAHSarftVideoPlayer(mJsUrl);
            }
        } else {

            if (mPlayer == null) {
                createVideoPlayer(mJsUrl);
            } else {
                mPlayer.setSurfaceHolderImp(mSurfaceHolder);
            }

        }
        if (mResourceType == RESOURCE_VIDEO) {
            if (mIsVideoReadyToBePlayed && mIsSurfaceCreated) {
                startVideoPlayback();
            }
        } else if (mResourceType == RESOURCE_VIDEO_AND_AUDIO) {
            if (mIsAudioReadyToBePlayed && mIsVideoReadyToBePlayed && mIsSurfaceCreated) {
                startVideoPlayback();
                startAudioPlayback();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag keeps onPrepared from starting video until a new surface exists; the
        // players themselves are left as they are.
        mIsSurfaceCreated = false;
        mSurfaceHolder = null;
    }


    /**
     * Starts an audio-only session: no surface is needed, so the UI-thread task empties the host
     * and creates the audio player at once.
     */
    public void initMp3MediaPlayer(final String url) {
        if (null == mAct) {
            return;
        }

        mResourceType = RESOURCE_AUDIO;
        mJsAudioUrl = correctPlayUrl(url);
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSurfaceVisiable();
                initMp3Player(mJsAudioUrl);
            }
        });
    }

    /**
     * Starts the audio player; on the special code and model it also schedules the delayed channel
     * re-apply, which acts only through mPlayer.
     */
    private void startAudioPlayback() {
        if (mMp3Player != null) {

            mMp3Player.start();
            if ("guizhou_sarft".equals(mChannelCode) && "N9201".equals(android.os.Build.MODEL)) {

                mSwitchChannelHandler.sendEmptyMessageDelayed(0, 2000);

            }

        }
    }

    /**
     * Same teardown order as initPlayer, but no surface is created.
     */
    private void initMp3Player(String url) {
        stopMp3Player();
        stopPlayer();
        releaseMp3Player();
        releasePlayer();
        doCleanUp();

        createAudioPlayer(url);

    }

    /**
     * Start-on-prepare is off here too: an audio session starts in onPrepared right away, while a
     * mixed session waits for the video flags.
     */
    private void createAudioPlayer(String url) {
        if (url == null) {
            return;
        }
        try {
            mMp3Player = new MusicPlayer(mAct);
            mMp3Player.setStatusListener(mMp3StatusChangedListener);
            mMp3Player.setIsPlayImmediatelyOnPrepare(false);
            mMp3Player.play(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopMp3Player() {

        if (null != mMp3Player) {
            if (mMp3Player.isPlaying()) {
                mMp3Player.stop();
            }
        }
    }

    private void releaseMp3Player() {
        if (mMp3Player != null) {
            mMp3Player.release();
            mMp3Player = null;
        }
    }

    /*
     * web audio player
     */
    private IOnPlayerStatusChangedListener mMp3StatusChangedListener = new IOnPlayerStatusChangedListener() {

        // Starts at once in audio sessions. In mixed sessions it starts both players only when the
        // video is prepared and the surface exists; otherwise the video listener or surfaceCreated
        // starts them.
        @Override
        public void onPrepared(int playerId) {

            mIsAudioReadyToBePlayed = true;
            if (mResourceType == RESOURCE_AUDIO) {
                startAudioPlayback();
            } else if (mResourceType == RESOURCE_VIDEO_AND_AUDIO) {

                if (mIsAudioReadyToBePlayed && mIsVideoReadyToBePlayed && mIsSurfaceCreated) {
                    startVideoPlayback();
                    startAudioPlayback();
                }

            }

        }

        @Override
        public void onError(int playerId, int what, int extra) {
            // Reports to JavaScript without hiding the waiting indicator, which only the video
            // path controls.
            jsOnError();
        }

        @Override
        public void onCompletion(int playerId, int position, int duration) {
            // Audio completion ends the whole session of the current type, including the video
            // player in mixed sessions.
            JsMusicPlayer.this.stop();
            jsOnCompletion();
        }

        @Override
        public void onFastRewindAutoPlay() {
        }

        @Override
        public void onBufferingUpdate(int playerId, int percent) {
        }

        @Override
        public void onSeekComplete(int playerId) {
        }

        @Override
        public void onVideoSizeChanged(int playerId, int width, int height) {

        }

        @Override
        public void onPlaying(int playerId) {
        }

        @Override
        public void onInfo(int playerId, int what, int extra) {
        }

    };

    /**
     * Runs on the UI thread. initPlayer releases both players and sets up the video surface, and
     * only then is the audio player created, so the new audio player survives that teardown.
     */
    private void initMixPlayer(String audioUrl, String videoUrl) {
        if (audioUrl == null || videoUrl == null) {
            return;
        }

        initPlayer(videoUrl);
        createAudioPlayer(audioUrl);
    }
}
