/*
 * Feeds a player screen that lists courses and plays their lessons. getCourses loads a catalog's
 * course list, and getLessons stores the course id and loads that course's lessons. The lesson
 * reply both fills the view and requests the first lesson's video, and the video reply is then
 * played. onSuccess routes every reply by its mark constant, and getVideoAddress sends nothing
 * until getLessons has stored a course id.
 */
package com.chinamobile.hestudy.presenter;

import android.text.TextUtils;

import com.chinamobile.hestudy.contract.JukeboxContract;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.LessonInfo;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.List;

public class JukeboxPresenter implements JukeboxContract.Presenter, NetCallback {
    private JukeboxContract.View mView;
    /**
     * Marks passed to NetManager.callback and returned to onSuccess; they must differ from one
     * another.
     */
    private final int COURSE_LIST = 0x12;
    private final int LESSON_LIST = 0x13;
    private final int VIDEO_INFO = 0x14;
    /**
     * Set only by getLessons, so videos are requested for the course whose lessons were last
     * loaded.
     */
    private String courseId;

    @Override
    public void setView(JukeboxContract.View view) {
        this.mView = view;
    }


    /**
     * 获取视频地址
     *
     * @param lid 指定的课程细节ID（一个课程的子项，例如课程的一个小节、一幅图片等）
     */
    @Override
    public void getVideoAddress(String lid) {
        //判断课程id是否为空
        if (!TextUtils.isEmpty(courseId)) {
            // The request body is built by hand with the stored course id, the lesson id and an
            // integer resolution value.
            JsonObject obj = new JsonObject();
            obj.addProperty("contentId", courseId);
            obj.addProperty("lessonId", lid);
            obj.addProperty("resolution", 56);
            NetManager.majorApi().getVideoAddress(obj).enqueue(NetManager.callback(this, VIDEO_INFO));
        }
    }

    /**
     * 获取栏目下课程列表
     *
     * @param catalogId 子栏目Id
     */
    @Override
    public void getCourses(String catalogId) {
        // Always requests the first page, starting at 1 with up to 50 courses and an empty
        // channelCode.
        JsonObject obj = Params.call().add("catalogId", catalogId).add("channelCode", "").add("start", "1").add("count", "50").toJson();
        NetManager.majorApi().getCourseList(obj).enqueue(NetManager.callback(this, COURSE_LIST));
    }

    /**
     * 获取课程子项列表
     *
     * @param cid 指定的课程内容ID
     */
    @Override
    public void getLessons(String cid) {
        // Stored before the request, so the automatic first-lesson video request in onSuccess has
        // a course id.
        courseId = cid;
        JsonObject obj = new JsonObject();
        obj.addProperty("contentId", cid);
        NetManager.majorApi().getLessons(obj).enqueue(NetManager.callback(this, LESSON_LIST));
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        // The mark is unboxed to int. An unknown mark is ignored.
        switch ((int) mark) {
            //获取栏目下基本内容列表
            case COURSE_LIST: {
                CourseList data = Utils.json2obj(json, CourseList.class);
                // The view is updated only when Utils.checkNotNull accepts the parsed list.
                if (Utils.checkNotNull(data)) {
                    mView.updateCourseList(data);
                }
                break;
            }
            //获取视频章节
            case LESSON_LIST: {
                LessonInfo lessonInfo = Utils.json2obj(json, LessonInfo.class);
                if (Utils.checkNotNull(lessonInfo)) {
                    // lessonInfo.lessons is passed as parsed; the emptiness check below
                    // dereferences it, so it must not be null.
                    mView.updateLessons(lessonInfo.lessons);
                    // Playback starts with the first lesson straight away when the list holds one,
                    // and that entry must have a non-null extra.
                    if (!lessonInfo.lessons.isEmpty()) {
                        getVideoAddress(lessonInfo.lessons.get(0).extra.lessonId);
                    }
                }
                break;
            }
            case VIDEO_INFO: {
                // The reply body itself is parsed as a Video and played when Utils.checkNotNull
                // accepts it.
                Video video = Utils.json2obj(json, Video.class);
                if (Utils.checkNotNull(video)) {
                    mView.playVideo(video);
                }
                break;
            }
        }
    }

    /**
     * Failures are dropped; in particular, a failed lesson request never leads to a video request.
     */
    @Override
    public void onError(Object mark, Throwable t) {

    }

    /**
     * Returns 0 when no lesson has isCharge "1", and 3 at the first charged lesson with isOrdered
     * "1", where the loop stops. It returns 1 when charged lessons exist but none seen is ordered.
     * For example, [charged-unordered, free] gives 1. Every lesson needs a non-null extra.
     */
    public int getLessonsState(List<Lesson> datas) {
        int state = 0;
        for (Lesson lesson : datas) {
            if ("1".equals(lesson.extra.isCharge)) {
                if ("1".equals(lesson.extra.isOrdered)) {
                    state = 3;
                    break;
                } else {
                    state = 1;
                    continue;
                }
            }
        }
        return state;
    }
}
