package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

public class ChildChannelContract {


    /**
     * loadData takes a course id with a start and an end index.
     */
    public interface Presenter extends BasePresenter<View> {
        void loadData(String courseId, int startIndex, int endIndexend);
    }

    /**
     * createListItem receives a CourseList; loadFailed carries no detail.
     */
    public interface View extends BaseView {
        void createListItem(CourseList courseList);
        void loadFailed();
    }

}
