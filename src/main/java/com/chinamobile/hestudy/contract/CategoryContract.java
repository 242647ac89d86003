package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Category;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class CategoryContract {
    /**
     * Lists are asked for by class and sub-class id; loadMoreContentList also takes the request
     * count.
     */
    public interface Presenter extends BasePresenter<View> {
        void loadChannelList(int classID, int subId);
        void loadContentList(int classID, int subId, int currentId);
        void loadMoreContentList(int classID, int subId, int currentId, int requestCount);
    }

    /**
     * updateCourses and addCourses share one signature: each list comes with its id, then the total
     * count or the new start.
     */
    public interface View extends BaseView {
        // 创建Channel导航菜单
        void navigation(List<Category> listCategory);
        // 选中状态
        void setCurrent(int id, int position);
        // 移动焦点
        void move(Category categoryGroup);
        // 加载显示
        void showProgress(boolean isShow);
        // 更新界面
        void updateCourses(List<Course> data, int id, int totalCount);
        // 加载更多
        void addCourses(List<Course> data, int id, int newStart);
    }

}
