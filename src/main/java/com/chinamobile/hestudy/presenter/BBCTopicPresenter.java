/*
 * Presenter for a topic screen: it builds JSON request bodies, sends them through NetManager, and
 * routes every reply back through onSuccess by an integer mark that names the request. getLessons
 * stores the course id and, when the lesson list comes back, fetches the video address for the
 * first lesson, so getVideoAddress does nothing until getLessons has run. Parsed results reach the
 * view only when they pass null checks, and failures are ignored.
 */
package com.chinamobile.hestudy.presenter;

import android.text.TextUtils;

import com.chinamobile.hestudy.contract.BBCTopicContract;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.LessonInfo;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

public class BBCTopicPresenter implements BBCTopicContract.Presenter, NetCallback {

    private BBCTopicContract.View mView;

    /**
     * Request marks passed to NetManager.callback and matched in onSuccess; they must stay
     * distinct.
     */
    private final int BACKGROUND_IMAGE = 17;
    private final int COURSE_LIST = 18;
    private final int LESSON_LIST = 19;
    private final int VIDEO_INFO = 20;

    /**
     * Set by getLessons and sent by getVideoAddress as the contentId; it stays null until
     * getLessons is called.
     */
    private String courseId;

    @Override
    public void setView(BBCTopicContract.View view) {
        this.mView = view;
    }

    @Override
    public void getBackgroundImage(String id) {
        JsonObject params = Params.call()
                .add("catalogId", id)
                .toJson();
        NetManager.majorApi().getCatalogInfo(params)
                .enqueue(NetManager.callback(this, BACKGROUND_IMAGE));
    }

    @Override
    public void getCourses(String id, int skip, int count) {
        JsonObject params = Params.call()
                .add("catalogId", id)
                .add("channelCode", "")
                .add("start", skip)
                .add("count", count)
                .toJson();
        NetManager.majorApi().getCourseList(params)
                .enqueue(NetManager.callback(this, COURSE_LIST));
    }

    @Override
    public void getLessons(String id) {
        courseId = id;
        JsonObject params = new JsonObject();
        params.addProperty("contentId", id);
        NetManager.majorApi().getLessons(params)
                .enqueue(NetManager.callback(this, LESSON_LIST));
    }

    @Override
    public void getVideoAddress(String id) {
        if (!TextUtils.isEmpty(courseId)) {
            JsonObject params = new JsonObject();
            params.addProperty("contentId", courseId);
            params.addProperty("lessonId", id);
            params.addProperty("resolution", 56);
            NetManager.majorApi().getVideoAddress(params)
                    .enqueue(NetManager.callback(this, VIDEO_INFO));
        }
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        // Each mark was set as an int when its request was queued; a mark with no matching case is
        // ignored.
        switch ((int) mark)
        {
            case COURSE_LIST:
                CourseList data = Utils.json2obj(json, CourseList.class);
                if (Utils.checkNotNull(data))
                    mView.updateCourses(data);
                break;
            case LESSON_LIST:
                LessonInfo lessonInfo = Utils.json2obj(json, LessonInfo.class);
                // Only the first lesson is played; a missing or empty list ends the chain here.
                if (Utils.checkNotNull(lessonInfo) && lessonInfo.lessons != null && !lessonInfo.lessons.isEmpty())
                    getVideoAddress(lessonInfo.lessons.get(0).extra.lessonId);
                break;
            case VIDEO_INFO:
                Video video = Utils.json2obj(json, Video.class);
                if (Utils.checkNotNull(video))
                    mView.playVideo(video);
                break;
            case BACKGROUND_IMAGE:
                CatalogInfo info = Utils.json2obj(json, CatalogInfo.class);
                // The background uses the second cover image, at index 1, so at least two images
                // must be present; with only one image nothing is updated.
                if (info != null && Utils.checkNotNull(info.catalog) && info.catalog.coverImages != null
                        && info.catalog.coverImages.size() > 1
                        && Utils.checkNotNull(info.catalog.coverImages.get(1).imageUrl))
                    mView.updateBackground(info.catalog.coverImages.get(1).imageUrl, info.catalog.layout);
                break;
        }
    }

    /**
     * Errors from every request are dropped, so the view gets no failure signal.
     */
    @Override
    public void onError(Object mark, Throwable t) {

    }
}
