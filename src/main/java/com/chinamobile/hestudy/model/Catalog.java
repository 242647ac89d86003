/*
 * Holds one catalog node as filled from JSON through Gson key mappings, and moves it between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because a Parcel stores values by position and not by name. Child
 * catalogs, cover images and courses are written as typed lists and rebuilt through each element
 * type's CREATOR. The nested Extra has no CREATOR, so writeExtra and readExtra flatten it by hand
 * behind a presence flag.
 */
package com.chinamobile.hestudy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Catalog node. children holds nested catalogs, and the whole tree can be passed in a Parcel.
 */
public class Catalog implements Parcelable {
    public String catalogId;
    public String catalogName;
    /**
     * Gson fills extra from the JSON key "salesActivityInfo".
     */
    public @SerializedName("salesActivityInfo")
    Extra extra;
    public List<Catalog> children;
    public List<ImageInfo> coverImages;
    /**
     * Gson fills courseList from the JSON key "newClientContentInfo".
     */
    public @SerializedName("newClientContentInfo")
    List<Course> courseList;// 该目录包含的课程
    public String description;
    public String monthlyType;
    public String chargePeriod;
    public int showType;//0是展示、点播（默认）；1是直播预告；2是直播预告，带选择功能
    public String infoFee;
    /**
     * e.g. "2,3" means 2 rows of 3, showing 6 items.
     */
    public String layout;// 以逗号分割的非负整数，表达显示的"行数,每行的列数"
    public String orderStatus;
    public String realFee;

    public boolean starBabyStyle;
    /**
     * Extra is an inner class and not Parcelable, so it is parceled field by field through
     * writeExtra and readExtra instead of through a CREATOR.
     */
    public class Extra {
        public String activityId;
        public String activityType;
        public String activityName;
        public int ruleType;//0点播、1包月、预付
        public String description;
        public String freeEndMonth;//999999
        public int freeMonths;//赠送月数
        public String monthlyMonths;//1
        public String prePayMonths;//3
        public String prePaySaleAmount;//10元，单位：元
        public String startTime;//20170318160821
        public String endTime;//20180318160000
        public String endOperate;//endDate，activeDays，冻结/解冻规则
    }
    public Catalog(){}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.catalogId);
        dest.writeString(this.catalogName);
        dest.writeString(this.description);
        dest.writeString(this.infoFee);
        dest.writeString(this.layout);
        dest.writeString(this.realFee);
        // A null list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(this.children);
        dest.writeTypedList(this.coverImages);
        dest.writeString(this.orderStatus);
        dest.writeString(this.monthlyType);
        dest.writeString(this.chargePeriod);
        dest.writeTypedList(this.courseList);
        dest.writeInt(this.showType);
        // The boolean is stored as a byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.starBabyStyle ? 1 : 0));
        writeExtra(dest);
    }

    private void writeExtra(Parcel dest) {
        // The flag is 0 when extra is null and nothing else follows. It is 1 when thirteen values
        // follow: eleven strings plus the ints ruleType and freeMonths in their slots.
        dest.writeInt(this.extra == null ? 0 : 1);
        if (this.extra == null) {
            return;
        }
        dest.writeString(this.extra.activityId);
        dest.writeString(this.extra.activityType);
        dest.writeString(this.extra.activityName);
        dest.writeInt(this.extra.ruleType);
        dest.writeString(this.extra.description);
        dest.writeString(this.extra.freeEndMonth);
        dest.writeInt(this.extra.freeMonths);
        dest.writeString(this.extra.monthlyMonths);
        dest.writeString(this.extra.prePayMonths);
        dest.writeString(this.extra.prePaySaleAmount);
        dest.writeString(this.extra.startTime);
        dest.writeString(this.extra.endTime);
        dest.writeString(this.extra.endOperate);
    }

    /**
     * CREATOR calls this to rebuild a catalog from a Parcel.
     */
    protected Catalog(Parcel in) {
        this.catalogId = in.readString();
        this.catalogName = in.readString();
        this.description = in.readString();
        this.infoFee = in.readString();
        this.layout = in.readString();
        this.realFee = in.readString();
        // Children are rebuilt through this same CREATOR, so nested catalogs come back at any
        // depth.
        this.children = in.createTypedArrayList(Catalog.CREATOR);
        this.coverImages = in.createTypedArrayList(ImageInfo.CREATOR);
        this.orderStatus = in.readString();
        this.monthlyType = in.readString();
        this.chargePeriod = in.readString();
        // Course.CREATOR rebuilds each course through Course's own Parcel constructor.
        this.courseList = in.createTypedArrayList(Course.CREATOR);
        this.showType = in.readInt();
        this.starBabyStyle = in.readByte() != 0;
        // Extra is written last, so it must be read last.
        this.extra = readExtra(in);
    }

    private Extra readExtra(Parcel in) {
        // A 0 flag means extra was null when written, and no Extra fields follow.
        if (in.readInt() == 0) {
            return null;
        }
        // Because Extra is inner, creating it here binds it to this catalog as its enclosing
        // instance.
        Extra e = new Extra();
        e.activityId = in.readString();
        e.activityType = in.readString();
        e.activityName = in.readString();
        e.ruleType = in.readInt();
        e.description = in.readString();
        e.freeEndMonth = in.readString();
        e.freeMonths = in.readInt();
        e.monthlyMonths = in.readString();
        e.prePayMonths = in.readString();
        e.prePaySaleAmount = in.readString();
        e.startTime = in.readString();
        e.endTime = in.readString();
        e.endOperate = in.readString();
        return e;
    }

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel source) {
            return new Catalog(source);
        }

        @Override
        public Catalog[] newArray(int size) {
            // Parcel uses this to size typed arrays. The slots start as null.
            return new Catalog[size];
        }
    };
}
