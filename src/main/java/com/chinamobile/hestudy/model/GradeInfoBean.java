package com.chinamobile.hestudy.model;

import java.util.List;

/**
 * A school section of the grade list (e.g. 小学) with its grades.
 */
public class GradeInfoBean {

    private List<SubGradeListBean> subGradeList;

    public List<SubGradeListBean> getSubGradeList() {
        return subGradeList;
    }

    /**
     * A grade; pid is the id of the section it belongs to.
     */
    public static class SubGradeListBean {
        private String id;
        private String pid;
        private String name;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }
    }
}
