/*
 * Gson response body for a paged course list; the JSON key contentList fills list, and the counts
 * are read as ints.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Course;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseList extends BaseModel{
    public int totalCount;
    public int pageCount;

    @SerializedName(value = "contentList")
    public List<Course> list;
}
