/*
 * Describes one node of a content navigation tree, with navigation ids and names, an optional
 * lesson, and child nodes in navList. Beside the response data it keeps per-item UI state (play
 * flag, checked flag, title type) that callers set directly. It can be passed between Android
 * components as a Parcelable, but only the five string fields go through the parcel. As a result,
 * a node rebuilt from a parcel has no children, no lesson and default UI state.
 */
package com.chinamobile.hestudy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 内容导航结构体
 */
public class ContentNavInfoBean extends BaseBean implements Parcelable {

    private String navId;
    private String navName;
    private String navType;
    private String orderNum;
    private boolean isPlay = false;
    private String lessonNum;
    /**
     * Child nodes of the same type, which makes the structure a tree; it is null unless a setter
     * or the deserializer fills it.
     */
    private List<ContentNavInfoBean> navList;
    private LessonInfoBean lessonInfo;
    /**
     * Local selection state that starts false and is not part of the parcel, so it resets to false
     * after the object is unparcelled.
     */
    private boolean itemIsCheck = false;
    /**
     * Starts at 0 and is not written to the parcel, so an unparcelled copy always has 0 here.
     */
    private int titleType = 0;


    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public boolean isItemIsCheck() {
        return itemIsCheck;
    }

    public void setItemIsCheck(boolean itemIsCheck) {
        this.itemIsCheck = itemIsCheck;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public String getNavType() {
        return navType;
    }

    public void setNavType(String navType) {
        this.navType = navType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public LessonInfoBean getLessonInfo() {
        return lessonInfo;
    }

    public void setLessonInfo(LessonInfoBean lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    public List<ContentNavInfoBean> getNavList() {
        return navList;
    }

    public void setNavList(List<ContentNavInfoBean> navList) {
        this.navList = navList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel exactly, because
        // Parcel values are positional; swapping two lines would put navName into navId and so on.
        dest.writeString(navId);
        dest.writeString(navName);
        dest.writeString(navType);
        dest.writeString(orderNum);
        dest.writeString(lessonNum);

    }

    public static final Parcelable.Creator<ContentNavInfoBean> CREATOR =
            new Parcelable.Creator<ContentNavInfoBean>() {
                public ContentNavInfoBean createFromParcel(Parcel in) {
                    // Builds the object with the no-arg constructor and then assigns fields
                    // directly, so isPlay, itemIsCheck and titleType keep their initializer
                    // values, and navList and lessonInfo stay null.
                    ContentNavInfoBean c = new ContentNavInfoBean();
                    c.navId = in.readString();
                    c.navName = in.readString();
                    c.navType = in.readString();
                    c.orderNum = in.readString();
                    c.lessonNum = in.readString();
                    return c;
                }

                public ContentNavInfoBean[] newArray(int size) {
                    return new ContentNavInfoBean[size];
                }
            };

}
