/*
 * Gson response body for a category query: counts arrive as strings, and the keys subClassInfo,
 * secondLevelClassList, thirdLevelClassList and contentList fill shorter field names.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Category;
import com.chinamobile.hestudy.model.Course;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryInfo extends BaseModel {
    public String totalCount;
    public String pageCount;

    @SerializedName(value = "subClassInfo")
    public Category info;

    @SerializedName(value = "secondLevelClassList")
    public List<Category> second;

    /**
     * CategoryPresenter.loadChannelList hands this list to the view for navigation.
     */
    @SerializedName(value = "thirdLevelClassList")
    public List<Category> third;

    @SerializedName(value = "contentList")
    public List<Course> courses;
}
