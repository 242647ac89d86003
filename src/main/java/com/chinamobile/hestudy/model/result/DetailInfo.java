/*
 * Response body whose contentInfo JSON object is read as a single Course.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Course;
import com.google.gson.annotations.SerializedName;

public class DetailInfo extends BaseModel
{
    @SerializedName(value = "contentInfo")
    public Course course;
}
