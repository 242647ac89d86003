/*
 * Represents a play history row for the PLAY_HISTORY table. It records which content and catalog
 * was watched, the last episode id and title, the position reached, when it was watched and the
 * episode index. isHeader sits between the KEEP markers as a public flag outside the getter and
 * setter set, and it starts false on every new instance.
 */
package com.chinamobile.hestudy.db;

import java.util.Date;

/**
 * Entity mapped to table "PLAY_HISTORY"：播放历史
 */
public class PlayHistory {

    private Long id;
    private String videoLogo; // 视频logo
    private String catalogId; // 栏目ID
    private String contentId; // 内容ID
    private String contentTitle; // 内容名称
    private String lastlessonTitle; // 最近点播集名称
    private String lastlessonId; // 最近点播集ID
    /**
     * This is an Integer, so null means no position was recorded; unboxing it into an int without
     * a check throws NullPointerException.
     */
    private Integer lastPlayDuration; // 最近点播时长(毫秒)
    /**
     * java.util.Date is mutable and the getter returns this same object, so changing that object
     * alters the entity.
     */
    private Date date; // 观看时间
    /**
     * Also nullable, so the same unboxing check applies.
     */
    private Integer curPlayIndex; // 正在播放的集数
    private String vType; // 1 星宝，0 其他

    // KEEP FIELDS - put your custom fields here
    public boolean isHeader; // 列表里的分组标题行
    // KEEP FIELDS END

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getVideoLogo() { return videoLogo; }
    public void setVideoLogo(String videoLogo) { this.videoLogo = videoLogo; }
    public String getCatalogId() { return catalogId; }
    public void setCatalogId(String catalogId) { this.catalogId = catalogId; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getContentTitle() { return contentTitle; }
    public void setContentTitle(String contentTitle) { this.contentTitle = contentTitle; }
    public String getLastlessonTitle() { return lastlessonTitle; }
    public void setLastlessonTitle(String lastlessonTitle) { this.lastlessonTitle = lastlessonTitle; }
    public String getLastlessonId() { return lastlessonId; }
    public void setLastlessonId(String lastlessonId) { this.lastlessonId = lastlessonId; }
    public Integer getLastPlayDuration() { return lastPlayDuration; }
    public void setLastPlayDuration(Integer lastPlayDuration) { this.lastPlayDuration = lastPlayDuration; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public Integer getCurPlayIndex() { return curPlayIndex; }
    public void setCurPlayIndex(Integer curPlayIndex) { this.curPlayIndex = curPlayIndex; }
    public String getvType() { return vType; }
    public void setvType(String vType) { this.vType = vType; }
}
