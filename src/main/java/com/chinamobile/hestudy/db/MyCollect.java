/*
 * Represents a favourite item row for the MY_COLLECT table, with logo, name, saved time and ids.
 * The fields between the KEEP markers are public and have no column in MyCollectDao. They are
 * never saved or loaded, so they hold only in-memory state such as whether details were fetched.
 */
package com.chinamobile.hestudy.db;

import java.util.Date;

/**
 * Entity mapped to table "MY_COLLECT"：我的收藏
 */
public class MyCollect {

    private Long id;
    private String videoLogo; // 视频logo
    private String videoName; // 内容名称
    private Date date; // 收藏时间
    private String contentId; // 内容ID
    private String catalogId; // 栏目ID
    private String flag;
    private String nid;
    private String vType; // 1 星宝，0 其他

    // KEEP FIELDS - put your custom fields here
    public boolean isDataReady; // 详情已取到
    /**
     * Not persisted; after a reload from the database this is false until set again.
     */
    public boolean isVip;
    /**
     * Not persisted; it is null on any entity read from the database.
     */
    public String studyNum;
    // KEEP FIELDS END

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getVideoLogo() { return videoLogo; }
    public void setVideoLogo(String videoLogo) { this.videoLogo = videoLogo; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getCatalogId() { return catalogId; }
    public void setCatalogId(String catalogId) { this.catalogId = catalogId; }
    public String getFlag() { return flag; }
    public void setFlag(String flag) { this.flag = flag; }
    public String getNid() { return nid; }
    public void setNid(String nid) { this.nid = nid; }
    public String getvType() { return vType; }
    public void setvType(String vType) { this.vType = vType; }
}
