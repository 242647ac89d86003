/*
 * Declares the view and presenter for the children page: a single no-argument loadData call on the
 * presenter, and four view updates for the top, center and bottom catalog lists and a ranking
 * CourseList.
 */
package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

/**
 * 儿童页面Contract
 */
public class ChildrenContract {

    public interface View extends BaseView {
        void updateTop(List<Catalog> listInfo);
        void updateCenter(List<Catalog> listInfo);
        void updateBottom(List<Catalog> listInfo);
        void updateRanking(CourseList courseList);
    }

    public interface Presenter extends BasePresenter<ChildrenContract.View> {
        void loadData();
    }

}
