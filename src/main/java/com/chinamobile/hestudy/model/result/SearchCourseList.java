/*
 * Paged search results where each contentList entry wraps its Course inside a contentInfo object,
 * so callers reach the course through list.get(i).info.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Course;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchCourseList extends BaseModel {
    public int totalCount;
    public int pageCount;
    @SerializedName(value = "contentList")
    public List<SearchCourse> list;

    public class SearchCourse {
        @SerializedName(value = "contentInfo")
        public Course info;
    }
}
