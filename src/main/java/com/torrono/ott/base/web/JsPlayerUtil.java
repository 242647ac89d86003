/*
 * Keeps one player wrapper per process. It builds a JsMusicPlayer from the Activity, WebView and
 * layouts it is given, exposes it, and relays stop, replay and replay checks behind null guards.
 */
package com.torrono.ott.base.web;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class JsPlayerUtil {
    public static final int MEDIA_TYPE_ORGINAL = 0;
    public static final int MEDIA_TYPE_VITAMIO = 1;
    public static final int MEDIA_TYPE_OBBETIA = 2;
    
    public Activity mAct;
    private static JsPlayerUtil mInstance;

    private JsMediaPlayerInterface mMediaPlayer;

    private String mChannelCode;
    private int mMediaType;
    private WebView mWebView;
    private RelativeLayout mRlSurface;
    private RelativeLayout mRlWaiting;

    private JsPlayerUtil(Activity act, String channleCode, int mediaType, WebView webView, RelativeLayout rlSurface, RelativeLayout rlWaiting) {
        mAct = act;
        mChannelCode = channleCode;
        mMediaType = mediaType;
        mWebView = webView;
        mRlSurface = rlSurface;
        mRlWaiting = rlWaiting;
        init();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls ignore
     * their arguments while an instance exists.
     */
    public static synchronized JsPlayerUtil getInstance(Activity act, String channleCode, Integer mediaType, WebView webView, RelativeLayout rlSurface, RelativeLayout rlWaiting) {
        if (mInstance == null) {
            // mediaType is unboxed here, so a null Integer throws NullPointerException.
            mInstance = new JsPlayerUtil(act, channleCode, mediaType, webView, rlSurface, rlWaiting);
        }
        return mInstance;
    }

    /**
     * Returned as Object, so callers must cast it to reach player methods.
     */
    public Object getMediaPlayer() {
        return mMediaPlayer;
    }

    public void init() {
        initPlayer();
    }

    /**
     * Stops playback, then clears the singleton so the next getInstance builds a fresh player.
     */
    public void release() {
        releasePlayer();
        mInstance = null;
    }

    private void initPlayer() {
        mMediaPlayer = new JsMusicPlayer(mAct, mChannelCode, mWebView, mRlSurface, mRlWaiting);
    }

    public void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public boolean isNeedReplay() {
        return mMediaPlayer != null ? mMediaPlayer.isNeedReplay() : false;
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void replay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.replay();
        }
    }
}
