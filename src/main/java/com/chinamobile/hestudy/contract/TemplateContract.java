/*
 * Template page contract: the presenter loads a catalog by id, index and limit; the view sets a
 * background, builds items or reports failure.
 */
package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

public class TemplateContract {


    public interface Presenter extends BasePresenter<View> {
        void loadData(String catalog_id, int index, int limit);
    }

    public interface View extends BaseView {
        void setBackground(String bgImage);
        void createListItem(CourseList courseList);
        void loadFailed();
    }
}
