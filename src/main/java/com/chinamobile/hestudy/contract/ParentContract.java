/*
 * Parent page contract: the view initialises its age from an AgeDate and its list, while the
 * presenter adds no methods of its own.
 */
package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.AgeDate;
import com.chinamobile.hestudy.presenter.BasePresenter;

/**
 * 家长页面Contract
 */
public class ParentContract {

    public interface View extends BaseView {
        // 初始化年龄
        void initAge(AgeDate ageDate);
        // 初始化List
        void initRecycler();
    }

    public interface Presenter extends BasePresenter<ParentContract.View> {

    }

}
