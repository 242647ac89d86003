package com.torrono.ott.base.common.media;

/**
 * Playback callbacks; the first argument is the id of the MusicPlayer that reports.
 */
public interface IOnPlayerStatusChangedListener {
    void onCompletion(int playerId, int position, int duration);

    void onPlaying(int playerId);

    void onBufferingUpdate(int playerId, int percent);

    void onSeekComplete(int playerId);

    void onError(int playerId, int what, int extra);

    void onPrepared(int playerId);

    void onVideoSizeChanged(int playerId, int width, int height);

    void onInfo(int playerId, int what, int extra);

    void onFastRewindAutoPlay();
}
