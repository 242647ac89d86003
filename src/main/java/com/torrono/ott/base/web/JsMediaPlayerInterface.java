/*
 * Base for the player object that a WebView page calls through the JavascriptInterface bridge.
 * Subclasses supply playback, seeking and audio-channel control, while this class handles volume
 * on the music stream. Media events go back to the page as a loaded javascript: URL that calls
 * Epg.fireKeyEvent, so the page receives them like key presses.
 */
package com.torrono.ott.base.web;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public abstract class JsMediaPlayerInterface {
    public static final String CHANNEL_LEFT = "Left";
    public static final String CHANNEL_RIGHT = "Right";
    public static final String CHANNEL_STEREO = "Stereo";

    protected Activity mAct;
    protected WebView mWebView;

    protected AudioManager audioManager;

    /**
     * The AudioManager is fetched once here and reused by getVolume and setVolume, so act must not
     * be null.
     */
    public JsMediaPlayerInterface(Activity act, WebView webView) {
        mAct = act;
        mWebView = webView;
        audioManager = (AudioManager) mAct.getSystemService(Context.AUDIO_SERVICE);
    }
    /**
     * 获取播放器播放进度。
     * @return 播放时间点。
     */
    @JavascriptInterface
    public abstract int getCurrentPlayTime();

    /**
     * 获取当前播放的音轨。
     * @return 音轨常量。
     */
    @JavascriptInterface
    public abstract String getCurrentAudioChannel();

    /**
     * 切换播放器音轨。
     */
    @JavascriptInterface
    public abstract void switchAudioChannel();

    /**
     * 播放指定的url。
     * @param relativeUrl 播放地址
     */
    @JavascriptInterface
    public abstract void initMediaPlayer(String relativeUrl);
    
    /**
     * 调用多媒体引擎播放器
     */
    @JavascriptInterface
    public abstract void initMediaPlayer(String relativeUrl, int mediaType);
    
    @JavascriptInterface
    public abstract void relocatePlayUrl(String url);

    /**
     * 播放指定的url。
     */
    @JavascriptInterface
    public abstract void initMixMediaPlayer(String audioUrl, String videoUrl);
    
    
    
    @JavascriptInterface
    public abstract void initMediaPlayer(String relativeUrl, int left, int top ,int width ,int height);

    /**
     * 获取视屏总时长
     */
    @JavascriptInterface
    public abstract int getMediaDuration();

    /**
     * 播放视屏
     */
    @JavascriptInterface
    public abstract void playFromStart();

    /**
     * 按时间段播放视屏
     */
    @JavascriptInterface
    public abstract void playByTime(int startTime, int duration);

    /**
     * 暂停播放
     */
    @JavascriptInterface
    public abstract void pause();

    /**
     * 恢复播放
     */
    @JavascriptInterface
    public abstract void resume();

    @JavascriptInterface
    public abstract void setMuteFlag(int muteFlag);

    /**
     * 快进播放
     */
    @JavascriptInterface
    public abstract void fastForward(int speed);

    /**
     * 快退播放
     */
    @JavascriptInterface
    public abstract void fastRewind(int speed);

    /**
     * 获取当前正在播放的位置
     */
    @JavascriptInterface
    public abstract int getCurrentPosition();

    /**
     * Does nothing by default; subclasses may override this and setProgressBarUIFlag.
     */
    @JavascriptInterface
    public void setAudioVolumeUIFlag(int nShowAudioUI) {
        
    }

    @JavascriptInterface
    public void setProgressBarUIFlag(int nShowProgressUI) {
        
    }

    /**
     * 停止播放
     */
    @JavascriptInterface
    public abstract void stop();

    @JavascriptInterface
    /**获取当前音量*/
    public int getVolume() {
        // Reads the STREAM_MUSIC level, the same stream that setVolume writes.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    @JavascriptInterface
    /** 设置音量,如果大于最大值，则设置为最大值
     * @param volume 音量
     * */
    public void setVolume(int volume) {
        // Values at or above the maximum are clamped, so with a maximum of 15, setVolume(20) sets
        // 15; values below it pass through unchanged.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(volume >= maxVolume){
            volume = maxVolume;
        }
        // Flags 0 asks the system to show no volume UI and play no sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,0);
    }

    /**
     * 是否需要重播
     */
    public abstract boolean isNeedReplay();

    public abstract void replay();

    public abstract boolean isPlaying();

    /**
     * Subclass hooks that turn player errors, completion and auto-play after rewind into page key
     * events.
     */
    protected void jsOnError() {
        fireKeyEvent("EVENT_MEDIA_ERROR");
    }

    protected void jsOnCompletion() {
        fireKeyEvent("EVENT_MEDIA_END");
    }

    protected void jsOnFastRewindAutoPlay() {
        fireKeyEvent("EVENT_MEDIA_REWIND_AUTO_PLAY");
    }

    private void fireKeyEvent(String key) {
        if (mWebView != null) {
            // Example: jsOnCompletion runs Epg.fireKeyEvent('', 'keydown', 'EVENT_MEDIA_END'), on
            // menuWindow if it is defined; without a WebView the event is dropped.
            mWebView.loadUrl(getEpgJs("Epg.fireKeyEvent('', 'keydown', '" + key + "');"));
        }
    }

    /**
     * 获取动作执行的JS
     */
    protected String getEpgJs(String key) {
        // Same wrapping as JsCommonUtil.getEpgJs, but without its pass-through for text that
        // already starts with javascript:.
        return "javascript:if(typeof menuWindow === 'undefined'){" + key + "}else{menuWindow." + key + "}";
    }
}
