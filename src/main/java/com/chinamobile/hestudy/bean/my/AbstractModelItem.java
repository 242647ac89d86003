/*
 * Base list item for the FlexibleAdapter that carries one playback-history record: video logo,
 * catalog and content IDs, title and ID of the last played lesson, durations in milliseconds, a
 * date and the current episode index. Identity for equals and hashCode comes only from the String
 * id passed to the constructor, so the adapter treats two items with the same id as the same row.
 * The public header fields (isHeader, sectionFirstPosition, headT, headTime) and the edit flag are
 * plain state that subclasses read while binding views.
 */
package com.chinamobile.hestudy.bean.my;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.Date;

public abstract class AbstractModelItem<VH extends FlexibleViewHolder>
        extends AbstractFlexibleItem<VH>implements Serializable{
    private static final long serialVersionUID = -6882745111884490060L;
    /**
     * Identity key, set once by the constructor; equals and hashCode read it, while getId and
     * setId never touch it.
     */
    private String id;


    private String videoLogo; // 视频logo
    private String catalogId; // 栏目ID
    private String contentId; // 内容ID
    private String contentTitle; // 内容名称
    private String lastlessonTitle; // 最近点播集名称
    private String lastlessonId; // 最近点播集ID

    private Integer totalDuration; // 观看视频总时长(毫秒)
    private Integer lastPlayDuration; // 最近点播时长(毫秒)

    private Date date;
    private Integer curPlayIndex; //正在播放的集数
    /**
     * Separate numeric identifier exposed through getId and setId; it plays no part in equality.
     */
    private Long idd;
    public    boolean isHeader=false;
    public int  sectionFirstPosition=0;
    public String  headT="";
    public String  headTime="";



    /**
     * Edit-mode flag; subclasses check it during binding to show or hide their edit overlays.
     */
    private boolean isEdit = false;

    public boolean isEdit() {
        return isEdit;
    }



    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public AbstractModelItem(String id) {
        this.id = id;
    }

    /**
     * Equal only to another AbstractModelItem, of any subclass, whose id string is equal; id must
     * be non-null here, or a NullPointerException is thrown.
     */
    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof AbstractModelItem) {
            AbstractModelItem inItem = (AbstractModelItem) inObject;
            return this.id.equals(inItem.id);
        }
        return false;
    }

    /**
     * Hashes the same id that equals compares, so items that are equal also have equal hash codes.
     */
    @Override
    public int hashCode() {
        //Item are different if ID is different!
        return id.hashCode();
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public int getSectionFirstPosition() {
        return sectionFirstPosition;
    }

    public void setSectionFirstPosition(int sectionFirstPosition) {
        this.sectionFirstPosition = sectionFirstPosition;
    }

    public String getHeadT() {
        return headT;
    }

    public void setHeadT(String headT) {
        this.headT = headT;
    }

    public String getHeadTime() {
        return headTime;
    }

    public void setHeadTime(String headTime) {
        this.headTime = headTime;
    }

    /**
     * Returns the Long idd, not the String id given to the constructor.
     */
    public Long getId(){
        return idd;
    }

    public void setId(Long id){
        this.idd = id;
    }

    public String getVideoLogo() {
        return videoLogo;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getLastlessonTitle() {
        return lastlessonTitle;
    }

    public void setLastlessonTitle(String lastlessonTitle) {
        this.lastlessonTitle = lastlessonTitle;
    }

    public String getLastlessonId() {
        return lastlessonId;
    }

    public void setLastlessonId(String lastlessonId) {
        this.lastlessonId = lastlessonId;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Integer getLastPlayDuration() {
        return lastPlayDuration;
    }

    public void setLastPlayDuration(Integer lastPlayDuration) {
        this.lastPlayDuration = lastPlayDuration;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getCurPlayIndex() {
        return curPlayIndex;
    }

    public void setCurPlayIndex(Integer curPlayIndex) {
        this.curPlayIndex = curPlayIndex;
    }

    /**
     * Prints the constructor id and the content ID, with the content ID labelled as title.
     */
    @Override
    public String toString() {
        return "id="+id+", title="+contentId;
    }
}
