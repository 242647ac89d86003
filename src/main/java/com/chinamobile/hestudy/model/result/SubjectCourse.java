/*
 * Response model pairing each subject, named by pointId, with its courses. The outer and inner
 * lists are both named contentList but hold different types: SubjectContentBean outside and Course
 * inside.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Course;

import java.util.List;

/**
 * Courses grouped by subject (knowledge point).
 */
public class SubjectCourse extends BaseModel {

    private List<SubjectContentBean> contentList;

    public List<SubjectContentBean> getContentList() {
        return contentList;
    }

    public static class SubjectContentBean {
        private String pointId;
        private List<Course> contentList;

        public String getPointId() {
            return pointId;
        }

        public List<Course> getContentList() {
            return contentList;
        }
    }
}
