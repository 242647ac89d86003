/*
 * Response body for content within a category, with private fields behind plain getters and
 * setters; unlike the public-field models beside it, no field carries a SerializedName annotation,
 * so the field names themselves must match the JSON keys.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.ClassInfo;
import com.chinamobile.hestudy.model.Course;

import java.util.List;

public class ContentCategoryInfo extends BaseModel {

    /**
     * Both counts are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String pageCount;
    private String totalCount;
    private ClassInfo subClassInfo;
    private List<Course> contentList;
    private List<ClassInfo> thirdLevelClassList;

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public ClassInfo getSubClassInfo() {
        return subClassInfo;
    }

    public void setSubClassInfo(ClassInfo subClassInfo) {
        this.subClassInfo = subClassInfo;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<Course> getContentList() {
        return contentList;
    }

    public void setContentList(List<Course> contentList) {
        this.contentList = contentList;
    }

    public List<ClassInfo> getThirdLevelClassList() {
        return thirdLevelClassList;
    }

    public void setThirdLevelClassList(List<ClassInfo> thirdLevelClassList) {
        this.thirdLevelClassList = thirdLevelClassList;
    }

}
