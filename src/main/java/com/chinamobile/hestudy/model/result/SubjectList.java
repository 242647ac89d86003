/*
 * Response model of subjects, each a pointId with a display pointName, read through getters only.
 * The list is returned as held, so it is null until set.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;

import java.util.List;

/**
 * The subjects (knowledge points) of a province, grade and school section.
 */
public class SubjectList extends BaseModel {

    private List<ChildrenListBean> childrenList;

    public List<ChildrenListBean> getChildrenList() {
        return childrenList;
    }

    public static class ChildrenListBean {
        private String pointId;
        private String pointName;

        public String getPointId() {
            return pointId;
        }

        public String getPointName() {
            return pointName;
        }
    }
}
