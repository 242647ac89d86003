/*
 * Response body reading the urlInfo object into a single Video.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Video;
import com.google.gson.annotations.SerializedName;

public class VideoInfo extends BaseModel
{
    @SerializedName("urlInfo")
    public Video video;
}
