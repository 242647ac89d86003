/*
 * Carries one course from JSON into the UI and between Android components. Gson fills the public
 * fields, with annotations mapping some JSON keys to other field names, and the nested Extra holds
 * fee, rating and order details. Course and Extra both implement Parcelable: writeToParcel
 * flattens the fields in a fixed sequence and the Parcel constructor reads them back in that same
 * sequence. Any field added to one side must be added at the same position on the other, or every
 * later value is read from the wrong offset.
 */
package com.chinamobile.hestudy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Course implements Parcelable {
    public String contentId;
    public String contentName;
    public String isHaveLive;
    public String isHaveVideo;
    public String description;//简介内容
    public String mcpId;
    public String mcp;
    public String mcpShortName;
    public String chargeFlag;
    public String chargeMode;//付费方式 业务分类编码 0:vip、1:包年、2:精品，3 包月
    public String isPromotion;//是否促销
    public String smallLogo;
    public String middleLogo;
    public String bigLogo;
    public String totalTime;
    public String goals;//教学目标
    public String audiences;//适合人群
    public String status;//课程营销状态  0 待营销 1 营销中 2 停止营销
    public String verticalImg;//竖版图片URL，视频封面图
    /**
     * Filled from the JSON object "contentExtInfo" and parceled as a nested Parcelable rather than
     * as flat fields.
     */
    public @SerializedName("contentExtInfo")
    Extra extra;
    public String studyCount;
    public long duration;//课件时长
    /**
     * The JSON key is the one in the annotation, so the field can be renamed freely but the
     * annotation must keep matching the server.
     */
    @SerializedName("lable")
    public String label;//标签
    public int showType;//0是展示、点播（默认）；1是直播预告；2是直播预告，带选择功能
    public String lid;
    public long timestamp;//直播开始时间
    public String cornerFlag;//角标标识 1-热门 2-推荐 3-新
    /**
     * Static so it can declare its own static CREATOR and be built without an enclosing Course.
     */
    public static class Extra implements Parcelable {
        public String infoFee;//建议零售价，单位：元
        public String realFee;//建议零售价，单位：元
        public String lastUpdateTime;
        public String studyCount;
        public String scoreNum;
        public String score;
        public int isOrdered;//是否订购 0：未订购 1：已订购
        public String isCollected;
        public String operateFee; //是否促销，单位：元

        /**
         * Reads in exactly the order writeToParcel writes; for example, swapping realFee and
         * infoFee here would silently swap the two prices.
         */
        protected Extra(Parcel in) {
            this.infoFee = in.readString();
            this.realFee = in.readString();
            this.lastUpdateTime = in.readString();
            this.studyCount = in.readString();
            this.scoreNum = in.readString();
            this.score = in.readString();
            // isOrdered is the only int here, so it must use readInt to match the writeInt below;
            // a readString in its place would shift every later value.
            this.isOrdered = in.readInt();
            this.isCollected = in.readString();
            this.operateFee = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.infoFee);
            dest.writeString(this.realFee);
            dest.writeString(this.lastUpdateTime);
            dest.writeString(this.studyCount);
            dest.writeString(this.scoreNum);
            dest.writeString(this.score);
            dest.writeInt(this.isOrdered);
            dest.writeString(this.isCollected);
            dest.writeString(this.operateFee);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used when a Course is rebuilt, through readParcelable, to turn the nested bytes back
         * into an Extra.
         */
        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }

    /**
     * Needed because declaring Course(Parcel) removes the implicit no-argument constructor that
     * plain code and Gson use.
     */
    public Course(){}
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence does not follow the field declarations: lid and timestamp come before
     * label, then showType and cornerFlag close the record.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contentId);
        dest.writeString(this.contentName);
        dest.writeString(this.isHaveLive);
        dest.writeString(this.isHaveVideo);
        dest.writeString(this.description);
        dest.writeString(this.mcpId);
        dest.writeString(this.mcp);
        dest.writeString(this.mcpShortName);
        dest.writeString(this.chargeFlag);
        dest.writeString(this.chargeMode);
        dest.writeString(this.isPromotion);
        dest.writeString(this.smallLogo);
        dest.writeString(this.middleLogo);
        dest.writeString(this.bigLogo);
        dest.writeString(this.totalTime);
        dest.writeString(this.goals);
        dest.writeString(this.audiences);
        dest.writeString(this.status);
        dest.writeString(this.verticalImg);
        // Writes the class name followed by Extra's own fields, so the reader needs a class loader
        // to resolve it.
        dest.writeParcelable(this.extra, flags);
        dest.writeString(this.studyCount);
        dest.writeLong(this.duration);
        dest.writeString(this.lid);
        dest.writeLong(this.timestamp);
        dest.writeString(this.label);
        dest.writeInt(this.showType);
        dest.writeString(this.cornerFlag);
    }

    /**
     * Mirrors writeToParcel field for field, with the same int, long and string types at each
     * position.
     */
    protected Course(Parcel in) {
        this.contentId = in.readString();
        this.contentName = in.readString();
        this.isHaveLive = in.readString();
        this.isHaveVideo = in.readString();
        this.description = in.readString();
        this.mcpId = in.readString();
        this.mcp = in.readString();
        this.mcpShortName = in.readString();
        this.chargeFlag = in.readString();
        this.chargeMode = in.readString();
        this.isPromotion = in.readString();
        this.smallLogo = in.readString();
        this.middleLogo = in.readString();
        this.bigLogo = in.readString();
        this.totalTime = in.readString();
        this.goals = in.readString();
        this.audiences = in.readString();
        this.status = in.readString();
        this.verticalImg = in.readString();
        // Extra's class loader lets the parcel find the Extra type named in the stream; a null
        // extra comes back as null.
        this.extra = in.readParcelable(Extra.class.getClassLoader());
        this.studyCount = in.readString();
        this.duration = in.readLong();
        this.lid = in.readString();
        this.timestamp = in.readLong();
        this.label = in.readString();
        this.showType = in.readInt();
        this.cornerFlag = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Course objects and arrays from a
     * Parcel.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

}
