/*
 * Home page contract: the presenter has one loadData call, and the view takes a background string,
 * top and bottom Catalog updates and a record refresh.
 */
package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.presenter.BasePresenter;

/**
 * 首页面Contract
 */
public class MainContract {

    public interface View extends BaseView {
        void setBackground(String background);//设置背景图片
        void updateTop(Catalog catalog);      // 更新最上方推荐栏目
        void updateBottom(Catalog catalog);   // 更新最下方推荐栏目
        void updateRecord();                  // 观看记录
    }

    public interface Presenter extends BasePresenter<View>{
        void loadData();
    }

}
