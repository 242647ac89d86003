/*
 * Response body mapping the contentNavList array to lessons; BBCTopicPresenter plays the first
 * lesson's video.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Lesson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonInfo extends BaseModel {
    @SerializedName("contentNavList")
    public List<Lesson> lessons;
}
