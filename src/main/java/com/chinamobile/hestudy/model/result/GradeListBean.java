/*
 * Response body wrapping a grade list behind a getter and setter; the list stays null when the
 * JSON has no gradeList.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.GradeInfoBean;

import java.util.List;

public class GradeListBean extends BaseModel {


    private List<GradeInfoBean> gradeList;

    public List<GradeInfoBean> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<GradeInfoBean> gradeList) {
        this.gradeList = gradeList;
    }

}
