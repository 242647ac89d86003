package com.torrono.ott.base.common.media;

/**
 * Every callback except onCompletion and onFastRewindAutoPlay also receives timingOutMilliSec as
 * its last argument.
 */
public interface IOnPlayerStatusChangedListener {
    void onCompletion(int cur, int total, int percentage);

    void onPlaying(int timingOutMilliSec);

    void onBufferingUpdate(int percent, int timingOutMilliSec);

    void onSeekComplete(int timingOutMilliSec);

    void onError(int what, int extra, int timingOutMilliSec);

    void onPrepared(int timingOutMilliSec);

    void onVideoSizeChanged(int width, int height, int timingOutMilliSec);

    void onInfo(int what, int extra, int timingOutMilliSec);

    void onFastRewindAutoPlay();
}
