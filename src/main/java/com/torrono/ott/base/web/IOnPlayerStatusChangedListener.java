package com.torrono.ott.base.web;

/**
 * Playback callbacks; the first argument is the id of the MusicPlayer that reports.
 */
public interface IOnPlayerStatusChangedListener {
    void onPrepared(int playerId);

    void onPlaying(int playerId);

    void onVideoSizeChanged(int playerId, int width, int height);

    void onSeekComplete(int playerId);

    void onCompletion(int playerId, int position, int duration);

    void onBufferingUpdate(int playerId, int percent);

    void onInfo(int playerId, int what, int extra);

    void onError(int playerId, int what, int extra);

    void onFastRewindAutoPlay();
}
