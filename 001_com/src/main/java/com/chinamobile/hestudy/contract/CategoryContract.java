package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Category;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class CategoryContract {
    /**
     * Paging is passed as pageIndex and pageSize; loadMoreContentList also takes maxCourseId.
     */
    public interface Presenter extends BasePresenter<View> {
        void loadChannelList(int pageIndex, int pageSize);
        void loadContentList(int categoryId, int pageIndex, int pageSize);
        void loadMoreContentList(int categoryId, int pageIndex, int maxCourseId, int pageSize);
    }

    /**
     * updateCourses and addCourses share one signature, so each list comes with its categoryId and
     * pageSize.
     */
    public interface View extends BaseView {
        // 创建Channel导航菜单
        void navigation(List<Category> listCategory);
        // 选中状态
        void setCurrent(int position, int width);
        // 移动焦点
        void move(Category categoryGroup);
        // 加载显示
        void showProgress(boolean isShow);
        // 更新界面
        void updateCourses(List<Course> listInfos , int categoryId, int pageSize);
        // 加载更多
        void addCourses(List<Course> listCourse , int categoryId, int pageSize);
    }

}
