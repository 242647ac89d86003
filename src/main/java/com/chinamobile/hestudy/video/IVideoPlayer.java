/*
 * Contract for a video view: load a path, control playback and seeking, switch full screen, query
 * playback state and position, and expose its AutoTextureView. BasePlayer answers the state
 * queries from its state and mode codes.
 */
package com.chinamobile.hestudy.video;

interface IVideoPlayer {

    void setDataSource(String path);

    void setViewScale(String type);

    void start();

    void start(long position);

    void restart();

    void pause();

    void seekTo(long position);

    void enterFullScreen();

    void exitFullScreen();

    void release();

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isPlaying();

    boolean isPaused();

    boolean isBufferingPaused();

    boolean isBufferingPlaying();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    void releasePlayer();

    AutoTextureView getVideoView();

}
