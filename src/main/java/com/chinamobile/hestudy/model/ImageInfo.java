/*
 * Parcelable carrier for a picture URL and its link URL, so that it can be passed in Intents and
 * Bundles.
 */
package com.chinamobile.hestudy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a catalog or of the launch screen; linkUrl is where the picture leads.
 */
public class ImageInfo implements Parcelable {
    public String imageUrl;
    public String linkUrl;

    public ImageInfo() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them, imageUrl then linkUrl; changing
     * the order on one side alone swaps the two fields.
     */
    protected ImageInfo(Parcel in) {
        this.imageUrl = in.readString();
        this.linkUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageUrl);
        dest.writeString(this.linkUrl);
    }

    /**
     * CREATOR is the static field Android looks up to rebuild ImageInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
