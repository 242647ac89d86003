package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.Course;

import java.util.List;

/**
 * One row of the student page. type "1" recommended and "5" brand rows hold catalogs, "2"
 * featured and "3" course rows hold courses; title is shown above the row when set.
 */
public class SubjectContentList {
    private String title;
    private String type;
    private List<Catalog> catalogList;
    private List<Course> courseList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Catalog> getCatalogList() {
        return catalogList;
    }

    public void setCatalogList(List<Catalog> catalogList) {
        this.catalogList = catalogList;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }
}
