/*
 * Response body carrying the images listed under the JSON key imageInfoList.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.ImageInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LaunchInfo extends BaseModel
{
    @SerializedName(value = "imageInfoList")
    public List<ImageInfo> list;
}
