/*
 * Declares the presenter and view for a course detail page. The presenter takes string ids to
 * fetch the video, lessons, chaptered course list, details and recommendations, plus an int option
 * to add or remove a favorite; the view gets each result through a matching update method, or a
 * close message.
 */
package com.chinamobile.hestudy.contract;

import android.util.SparseArray;

import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.ResultInfo;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BasePresenter;

import java.util.List;

public class DetailContract {

    public interface Presenter extends BasePresenter<View> {
        // 获取播放的视频
        void getVideoAddress(String lesson_id);
        // 获取List<Lesson>表示播放列表
        void getLessons(String courseId);
        // 获取带有Chapter的Lesson列表
        void getCourseList(String courseId);
        // 获取详细信息
        void getDetailInfo(String courseId);
        // 获取推荐内容
        void getRecommends(String param);
        // 添加删除收藏
        void updateCloudFavorite(int favoriteOption);
    }

    /**
     * updateChapters pairs lessons grouped under int keys with the flat lesson list and a chapter
     * count; PlaySyncByLms takes a long start position and an optional int varargs flag.
     */
    public interface View extends BaseView {
        // 更新详细信息
        void updateViews(Course courseBean);
        // 更新播放列表
        void updateLessons(List<Lesson> list);
        // 播放视频
        void playVideo(Video videoBean);
        // 更新分章节列表
        void updateChapters(SparseArray<List<Lesson>> courseArray, List<Lesson> listCourses, int chapterCount);
        // 更新推荐内容
        void updateRec(CourseList courseList);
        // 更新收藏状态
        void updateCollectStatus(int favorite, ResultInfo info);
        // 更新二级list
        void updateCourseList(CourseList courseList);
        // 调用lms播放连续课程
        void PlaySyncByLms(List<Lesson> list, long position, int... isSerial);
        // 退出
        void pageClose(String message);
    }

}
