package com.chinamobile.hestudy.contract;

import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

/**
 * 点播效果实现页面组件
 */
public class JukeboxContract {

    /**
     * Presenter实现类
     */
    public interface Presenter extends BasePresenter<JukeboxContract.View> {
        // 获取栏目中课程列表
        void getCourses(String productId);
        // 获取栏目中视频列表
        void getLessons(String courseId);
        // 获取视频播放地址
        void getVideoAddress(String lessonId);
    }

    /**
     * View实现类
     */
    public interface View extends BaseView {
        // 填充列表组件
        void updateCourseList(CourseList courseList);
        // 填充列表组件
        void updateLessons(List<Lesson> lesson);
        // 调用播放器播放视频
        void playVideo(Video video);
    }

}
