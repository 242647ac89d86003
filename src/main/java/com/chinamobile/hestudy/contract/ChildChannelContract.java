package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

public class ChildChannelContract {


    /**
     * loadData takes a catalog id with a start and a count.
     */
    public interface Presenter extends BasePresenter<View> {
        void loadData(String catalogId, int skip, int count);
    }

    /**
     * createListItem receives a CourseList; loadFailed carries no detail.
     */
    public interface View extends BaseView {
        void createListItem(CourseList courseList);
        void loadFailed();
    }

}
