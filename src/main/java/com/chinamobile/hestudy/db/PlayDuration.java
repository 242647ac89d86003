/*
 * Records playback progress for one episode, matched by name. The played and total durations are
 * stored as text, so callers parse them before comparing. For example, currentDuration "30000"
 * with totalDuration "60000" means halfway.
 */
package com.chinamobile.hestudy.db;

/**
 * Entity mapped to table "PLAY_DURATION"：每集的播放进度
 */
public class PlayDuration {

    private Long id;
    private String videoName; // 集名称
    private String currentDuration; // 已播放时长(毫秒)
    private String totalDuration; // 总时长(毫秒)

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public String getCurrentDuration() { return currentDuration; }
    public void setCurrentDuration(String currentDuration) { this.currentDuration = currentDuration; }
    public String getTotalDuration() { return totalDuration; }
    public void setTotalDuration(String totalDuration) { this.totalDuration = totalDuration; }
}
