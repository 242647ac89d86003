package com.torrono.ott.base.web;

/**
 * Playback callbacks; the isPlayEnd, isBufferStart and playNext flags arrive as int values, not
 * booleans.
 */
public interface IOnPlayerStatusChangedListener {
    void onPrepared(int duration);

    void onPlaying(int currentPlayTime);

    void onVideoSizeChanged(int width, int height, int picType);

    void onSeekComplete(int type);

    void onCompletion(int what, int extra, int isPlayEnd);

    void onBufferingUpdate(int leftPercent, int rightPercent);

    void onInfo(int what, int extra, int isBufferStart);

    void onError(int what, int extra, int playNext);

    void onFastRewindAutoPlay();
}
