package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Catalog;
import com.chinamobile.hestudy.model.result.SubjectContentList;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class StudentContract {

    /**
     * dispatchKeyDown receives the remote key code. The list requests page by start and count.
     */
    public interface Presenter extends BasePresenter<View> {
        // 获取栏目详细目录
        void getCatalogInfo(String id, int tag);
        // 获取精品课程内容
        void getContentData(int position);
        // 获取原有的菜单结构
        void getSubjectList(String provinceId, String gradeId, String schoolPhaseId);
        // 获取dataList，更新界面
        void getContentListByCatalog(String id, String start, String count, boolean loadMore, int tag);
        // 更新底部课程
        void getMore(int position);
        // 遥控器按键的拦截
        void dispatchKeyDown(int keyCode);
        // 当前导航焦点时的操作
        void dispatchClick(int position, int subId, int subSubId);
        // 获取学科课程列表，填充列表界面
        void getSubjectCourseList(String start, String count, int tag);
    }

    /**
     * goToDetail takes courseId as a String; loadMore also passes the start position and the item
     * count.
     */
    public interface View extends BaseView {
        // 填充课程目录
        void showData(List<SubjectContentList> list, int tag);
        // 展示精品课程
        void updateExquisite(List<SubjectContentList> items, int page);
        // 介绍二级栏目
        void goToCatalog(Catalog catalogObject);
        // 展示菜单结构
        void updateLeft(List<String> listTitle, List<String> listId);
        // 调用详情界面查看详情
        void goToDetail(String courseId);
        // 设置所在的位置
        void changePage(int index);
        // 更多课程界面填充
        void loadMore(List<SubjectContentList> list, int startPosition, int itemCount);
        // 退出课程分类界面
        void backSelector();
        // 设置滚动条滚动到最后
        void leftFocus();
        // 页面进入的缓冲
        void showProgress();
        // 退出课程分类界面/直接进入顶部
        void topFocus();
    }

}
