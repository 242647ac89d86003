package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class Category2Contract {
    /**
     * loadMore is the only call here that returns a value, a boolean; the other calls report back
     * through the View.
     */
    public interface Presenter extends BasePresenter<View> {
        // 获取导航栏
        void getNavigation(int id);
        // 初始化课表
        void buildTopic(Catalog object);
        // 获取总Catalog目录
        void getCourseList(String catalogId);
        // 清除Catalog缓存
        void clearCache();
        // 获取Recommend目录
        void getRecommend(String catalogId);
        // 获取栏目课程
        void loadNext(Catalog next);
        // 跳转二级页面
        boolean loadMore(Catalog current, int row, int totalRow);
    }

    /**
     * setCurrent pairs an id with a position; updateContent and moreContent both take an id
     * alongside the catalog list.
     */
    public interface View extends BaseView {
        // 创建顶部ListView
        void createNavigation(List<Catalog> listBeans);
        //更新状态
        void setCurrent(int id, int position);
        // 更换列表数据
        void updateContent(int id, List<Catalog> listBeans);
        // 请求页面数据
        void moreContent(int id, List<Catalog> listBeans);
        // 移动焦点
        void move2next(Catalog courseBean);
        // 显示进度条
        void showProgress(boolean isShow);
    }
}
