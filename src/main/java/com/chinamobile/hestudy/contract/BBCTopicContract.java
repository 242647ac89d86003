/*
 * Declares the presenter and view interfaces for a topic page: presenter calls fetch a background,
 * courses by product id and index range, lessons and a video address, and the view takes back a
 * Video, a CourseList or background values.
 */
package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

/**
 * Only a holder for the two nested interfaces.
 */
public class BBCTopicContract {

    /**
     * Presenter实现类
     */
    public interface Presenter extends BasePresenter<View> {
        // 获取背景图片
        void getBackgroundImage(String pageId);
        // 获取一级、二级栏目
        void getCourses(String productId, int startIndex, int endIndex);
        // 获取三级栏目，即播放列表
        void getLessons(String catalogId);
        // 获取视频播放地址
        void getVideoAddress(String lessonId);
    }

    /**
     * View实现类
     */
    public interface View extends BaseView {
        // 调用播放器播放视频
        void playVideo(Video video);
        // 填充列表组件
        void updateCourses(CourseList courseList);
        // 更新背景图片
        void updateBackground(String pageId, String heightModel);
    }

}
