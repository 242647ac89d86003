/*
 * Drives a content detail screen. Each request method builds a JSON body, enqueues it on the major
 * API with an integer mark, and onSuccess switches on that mark to parse the reply and push it to
 * the view. getDetailInfo and getLessons store courseId, which getVideoAddress and
 * updateCloudFavorite read, so those two send nothing until one of the first two has run.
 * analysisInfo turns the lesson reply into either chapter groups or a flat lesson list, and
 * playSyncByLms later searches that stored state. A second group of methods calls the LMS API
 * directly with Retrofit callbacks to join a course, start, finish and time lessons, and restore
 * the last play position.
 */
package com.chinamobile.hestudy.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.chinamobile.hestudy.contract.DetailContract;
import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.LmsBean;
import com.chinamobile.hestudy.model.ResultInfo;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.DetailInfo;
import com.chinamobile.hestudy.model.result.LessonInfo;
import com.chinamobile.hestudy.model.result.VideoInfo;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.database.DBUtils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPresenter implements DetailContract.Presenter, NetCallback {
    private DetailContract.View mView;

    /**
     * Marks handed to NetManager.callback and given back as the mark argument of onSuccess; they
     * must stay distinct for the switch there to route each reply to the right case.
     */
    private final int DETAIL_INFO = 0x11;
    private final int LESSON_LIST = 0x12;
    private final int VIDEO_INFO = 0x13;
    private final int RECOMMEND_INFO = 0x14;
    private final int ADD_FAVORITE = 0x15;
    private final int DELETE_FAVORITE = 0x16;
    private final int COURSE_LIST = 0x17;


    /**
     * Set by getDetailInfo and getLessons; getVideoAddress and updateCloudFavorite return without
     * a request while it is null or empty.
     */
    private String courseId;
    /**
     * Flat list of non-chapter lessons whose extra.lessonType is "2". analysisInfo clears and
     * rebuilds it on each call, and playSyncByLms searches it when there are no chapters.
     */
    private List<Lesson> lessons = new ArrayList<>();
    private Course course;

    @Override
    public void setView(DetailContract.View view) {
        this.mView = view;
    }

    /**
     * 获取课程内容详情
     *
     * @param cid 指定的课程内容ID(课程、书、报刊)
     */
    @Override
    public void getDetailInfo(String cid) {
        // Stored so that later getVideoAddress and updateCloudFavorite calls target the same
        // content.
        courseId = cid;
        JsonObject obj = Params.call().add("contentId", cid).toJson();
        NetManager.majorApi().getDetailInfo(obj).enqueue(NetManager.callback(this, DETAIL_INFO));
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
            // The body pairs the stored course id with the lesson id, so the video request belongs
            // to the course last loaded.
            JsonObject obj = Params.call()
                    .add("contentId", courseId)
                    .add("lessonId", lid)
                    .add("resolution", Integer.valueOf(56))
                    .toJson();
            NetManager.majorApi().getVideoAddress(obj).enqueue(NetManager.callback(this, VIDEO_INFO));
        }
    }

    /**
     * 获取课程子项列表
     *
     * @param cid 指定的课程内容ID
     */
    @Override
    public void getLessons(String cid) {
        //获取课程id
        courseId = cid;
        //组装获取视频章节的参数
        JsonObject obj = Params.call().add("contentId", cid).toJson();
        //请求获取视频章节的接口
        NetManager.majorApi().getLessons(obj).enqueue(NetManager.callback(this, LESSON_LIST));
    }

    /**
     * 获取课程推荐列表
     *
     * @param cid 指定的课程内容ID
     */
    @Override
    public void getRecommends(String cid) {
        // isCharge is sent empty and count asks for up to eight recommended items.
        JsonObject obj = Params.call().add("contentId", cid).add("isCharge", "")
                .add("count", "8")
                .toJson();
        NetManager.majorApi().getRecommend(obj).enqueue(NetManager.callback(this, RECOMMEND_INFO));
    }

    @Override
    public void updateCloudFavorite(int isCollected) {
        // Without a course id, no favorite request is sent.
        if (TextUtils.isEmpty(courseId)) return;
        // isCollected 0 sends an add request and 1 sends a delete request; any other value sends
        // nothing. The add body uses the key contentId, while the delete body uses contentIds.
        if (isCollected == 0) {
            JsonObject obj = Params.call().add("contentId", courseId).toJson();
            NetManager.majorApi().addFavorite(obj).enqueue(NetManager.callback(this, ADD_FAVORITE));
        } else if (isCollected == 1) {
            JsonObject obj = Params.call().add("contentIds", courseId).toJson();
            NetManager.majorApi().deleteFavorite(obj).enqueue(NetManager.callback(this, DELETE_FAVORITE));
        }

    }

    /**
     * 栏目下基本内容列表接口
     *
     * @param catalogId 父级栏目id
     */
    @Override
    public void getCourseList(String catalogId) {
        // Always asks for the first page, starting at 1 with up to 50 entries and an empty
        // channelCode.
        JsonObject obj = Params.call().add("catalogId", catalogId).add("channelCode", "").add("start", "1").add("count", "50").toJson();
        //请求获取课程列表的接口
        NetManager.majorApi().getCourseList(obj).enqueue(NetManager.callback(this, COURSE_LIST));
    }

    /**
     * 处理接口请求成功的回调
     *
     * @param mark 一个Integer型的标记，该标记是根据传入的请求任务生成的
     * @param json 一个JsonObject对象，表示从服务端返回的json数据（gson对象）
     */
    @Override
    public void onSuccess(Object mark, JsonObject json) {
        // The mark is unboxed to int. A mark that matches no case is ignored.
        switch ((int) mark) {
            case DETAIL_INFO: {
                DetailInfo info = Utils.json2obj(json, DetailInfo.class);
                // For result code "25602", the page is closed with the server's message and the
                // cached course is left unchanged.
                if ("25602".equals(info.resultInfo.code)) {
                    mView.pageClose(info.resultInfo.info);
                    return;
                }
                // Cached so that getCourse returns the course last shown.
                course = info.course;
                mView.updateViews(info.course);
                // Only isCollected "1" triggers a status update, with status 2 and a locally built
                // message. Any other value leaves the view's collect state as it was.
                if ("1".equals(info.course.extra.isCollected)) {
                    ResultInfo bean = new ResultInfo();
                    bean.info = "已收藏";
                    mView.updateCollectStatus(2, bean);
                }


                break;
            }
            case LESSON_LIST: {
                LessonInfo lessonInfo = Utils.json2obj(json, LessonInfo.class);
                // A missing or empty lesson list leaves the previous lessons, chapters and
                // hasChapter untouched.
                if (lessonInfo.lessons != null && lessonInfo.lessons.size() > 0) {
                    // Any exception from analysisInfo, such as a non-numeric lessonNum or a
                    // navList shorter than lessonNum, is only logged. By then lessons may already
                    // have been cleared and partly refilled.
                    try {
                        analysisInfo(lessonInfo);
                    } catch (Exception e) {
                        Logger.e("lesson data error");
                    }

                }
                break;
            }
            case VIDEO_INFO: {
                VideoInfo videoInfo = Utils.json2obj(json, VideoInfo.class);
                // The video object inside the reply goes to the view without a null check.
                mView.playVideo(videoInfo.video);
                break;
            }
            case RECOMMEND_INFO: {
                CourseList bean = Utils.json2obj(json, CourseList.class);
                // Recommendations reach the view only when Utils.checkNotNull accepts the list.
                if (Utils.checkNotNull(bean.list)) {
                    mView.updateRec(bean);
                }

                break;
            }
            case ADD_FAVORITE: {
                BaseModel model = Utils.json2obj(json, BaseModel.class);
                // Status 0 here and 1 below match the isCollected argument that chose the request
                // in updateCloudFavorite.
                mView.updateCollectStatus(0, model.resultInfo);
                break;
            }
            case DELETE_FAVORITE: {
                BaseModel model = Utils.json2obj(json, BaseModel.class);
                mView.updateCollectStatus(1, model.resultInfo);
                break;
            }
            case COURSE_LIST: {
                CourseList data = Utils.json2obj(json, CourseList.class);
                if (Utils.checkNotNull(data)) {
                    mView.updateCourseList(data);
                }
                break;
            }
        }
    }

    /**
     * Failures of every request are dropped, and the view gets no callback.
     */
    @Override
    public void onError(Object mark, Throwable t) {

    }


    /**
     * Chapter entries and their lesson lists from the last reply that had chapters. They are
     * replaced only when analysisInfo ends with hasChapter true, and are read by the getters and
     * by playSyncByLms.
     */
    private List<Lesson> chapter;
    private SparseArray<List<Lesson>> array;
    /**
     * Reflects only the last entry analysisInfo visited: each chapter entry sets it true and each
     * other entry sets it false. For example, entries [chapter, chapter, lesson] leave it false,
     * so the view gets updateLessons.
     */
    private boolean hasChapter;

    /**
     * Walks the server lessons once, in order. Chapter entries are expanded into per-chapter lists
     * in a local SparseArray, and other entries are filtered into lessons. Then exactly one of
     * updateChapters or updateLessons is called, depending on hasChapter.
     */
    private void analysisInfo(LessonInfo lessonInfo) throws Exception {
        int num = 0;
        List<Lesson> chapters = new ArrayList<>();
        SparseArray<List<Lesson>> array = new SparseArray<>();
        lessons.clear();
        for (int i = 0; i < lessonInfo.lessons.size(); i++) {
            Lesson it = lessonInfo.lessons.get(i);
            if ("chapter".equals(it.navType)) {
                // lessonNum is parsed as an integer and used as the number of navList entries to
                // copy. A parse failure or a short navList throws up to the catch in onSuccess.
                int lessonNum = Integer.valueOf(it.lessonNum);
                List<Lesson> temp = new ArrayList<>();
                for (int j = 0; j < lessonNum; j++) {
                    Lesson lesson = it.navList.get(j);
                    temp.add(lesson);
                }
                chapters.add(it);
                // Keyed by the entry's position in the server list, so keys skip over non-chapter
                // entries: readers take a chapter's list by its index with valueAt.
                array.put(i, temp);
                // Running total of chapter lessons; for example, chapters with lessonNum 3 and 5
                // give num 8.
                num += lessonNum;
                hasChapter = true;
            } else {
                // A non-chapter entry is kept only when its extra is non-null and its lessonType
                // is "2".
                if (it.extra != null)
                    if ("2".equals(it.extra.lessonType)) {
                        lessons.add(it);
                    }
                hasChapter = false;
            }
        }
        // The fields are set before the view is told, so getArray and getChapter already return
        // the new data during updateChapters.
        if (hasChapter) {
            this.array = array;
            this.chapter = chapters;
            mView.updateChapters(array, chapters, num);
        } else {
            mView.updateLessons(lessons);
        }
    }

    /**
     * Returns 0 when no lesson has isCharge "1", and 3 as soon as a charged lesson has isOrdered
     * "1", which stops the scan. It returns 1 when charged lessons exist but none seen is ordered.
     * For example, [free, charged-unordered, charged-ordered] goes 0, 1, then 3. Every lesson must
     * have a non-null extra.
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


    /**
     * Looks up the user id saved in preferences, asks the LMS whether that user has joined the
     * course, and joins only when no role is returned.
     */
    public void getCourseState(final String cid) {
        //获取当前登录用户的id
        String userId = PreferenceUtils.get("user_id");
        //访问接口，查询用户和课程关系
        NetManager.lmsApi().isJoined(cid, userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {//请求接口成功
                //获取接口返回的数据对象
                JsonObject body = response.body();
                //接口的数据对象转化为数据模型
                LmsBean bean = Utils.json2obj(body, LmsBean.class);
                // Both conditions must hold before joinLesson is called: an empty role and result
                // code "200".
                if (TextUtils.isEmpty(bean.role))//接口中无用户和课程关系数据
                    if ("200".equals(bean.resultInfo.code))//接口请求成功
                        joinLesson(cid);//调用加入课程接口
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {//请求接口失败
            }
        });
    }

    /**
     * 调用加入课程接口
     *
     * @param cid 课程ID
     */
    private void joinLesson(String cid) {
        //访问接口，将当前课程加入到当前登录的用户
        NetManager.lmsApi().joinStudy(cid).enqueue(new Callback<JsonObject>() {
            // The join result is not examined, and failures are dropped.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {//请求接口成功
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {//请求接口失败
            }
        });
    }

    //播放判断
    public void getLessonState(final String lid) {
        // Queries the lesson's LMS status and calls startLessonLearn only when learnStatus is
        // "not-started". Any other status, or a failed request, does nothing.
        Logger.i("LMS recordLessonLearnedTime CurrentLessonId = " + lid);
        NetManager.lmsApi().getLessonStateById(lid).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {//请求接口成功
                //获取接口返回的数据对象
                JsonObject body = response.body();
                //接口的数据对象转化为数据模型
                LmsBean bean = Utils.json2obj(body, LmsBean.class);
                if ("not-started".equals(bean.learnStatus)) {//该课程子项尚未开始学习
                     startLessonLearn(lid);//调用开始学习接口
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {//请求接口失败
            }
        });
    }

    /**
     * 开始课程子项学习
     *
     * @param lessonId 课程子项ID
     */
    private void startLessonLearn(String lessonId) {
        // The start-learning result is not examined.
        NetManager.lmsApi().startLessonLearn(lessonId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {//请求接口成功
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {//请求接口失败
            }
        });
    }

    //播放结束
    public void finishLesson(String lessonId) {
        // Reports the lesson as finished, and the outcome is ignored.
        NetManager.lmsApi().finishLessonLearn(lessonId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) { //请求接口成功
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) { //请求接口失败
            }
        });
    }

    //记录学习时长
    public void recordLessonLearnedTime(String lessonId, long l) {
        // A null lesson id or a zero duration sends nothing. Negative values are still sent as
        // their string form.
        if (lessonId == null || l == 0) return;
        NetManager.lmsApi().recordLessonLearnedTime(lessonId, String.valueOf(l)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) { //请求接口成功
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) { //请求接口失败
            }
        });
    }

    /**
     * 暂停保存进度
     *
     * @param lessonId 课程子项ID
     * @param l        时长
     */
    public void recordLessonWatchTime(String lessonId, long l) {
        // Same guard as recordLessonLearnedTime.
        if (lessonId == null || l == 0) return;
        // Sends the watching time as a decimal string, and the outcome is ignored.
        NetManager.lmsApi().recordLessonWatchingTime(lessonId, String.valueOf(l)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) { //请求接口成功
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) { //请求接口失败
            }
        });
    }

    /**
     * 保存播放进度
     *
     * @param lessonId 课程子项ID
     * @param l        播放位置，单位:毫秒
     */
    public void recordLessonPlaying(String lessonId, long l) {
        // The position arrives in milliseconds and is sent as whole seconds by integer division;
        // for example, 90500 becomes "90". There is no null or zero guard here.
        NetManager.lmsApi().recordLessonPlayTime(lessonId, String.valueOf(l / 1000)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) { //请求接口成功
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) { //请求接口失败
            }
        });
    }

    /**
     * 获取最后播放的章节进度
     *
     * @param cid 课程ID
     */
    public void getLastLessonByCid(String cid) {
        //仅在尚未从lms同步过进度时查询
        if (isSyncFromLms) {
            // Reads the lesson id stored locally for this course from DBUtils and asks the LMS for
            // its play time.
            String lessonId = DBUtils.call().findLid(cid);
            getLessonPlayTime(lessonId);
        }
    }

    /**
     * 查询章节播放进度
     *
     * @param lessonId 课程子项ID
     */
    private void getLessonPlayTime(final String lessonId) {
        NetManager.lmsApi().getLessonPlayTime(lessonId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // The flag is cleared on any response, even one with success "false", so later
                // getLastLessonByCid calls do nothing. After a failed request the flag stays set,
                // so a later call can still query.
                isSyncFromLms = false;
                Logger.d("LMS getLessonPlayTime", "" + response.body());
                LmsBean bean = Utils.json2obj(response.body(), LmsBean.class);
                // Any success value other than the string "false", including null, is accepted.
                // playTime is in seconds and is scaled to milliseconds; for example, 90 becomes
                // 90000.
                if (!"false".equals(bean.success)) {
                    long mDurationFromLms = bean.playTime * 1000;
                    playSyncByLms(lessonId, mDurationFromLms);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * 设置视频进度
     *
     * @param lessonId         课程子项ID
     * @param mDurationFromLms 从lms获取的进度，单位:毫秒
     */
    private void playSyncByLms(String lessonId, long mDurationFromLms) {
        // In chapter mode, each chapter list is read in SparseArray order with valueAt, and the
        // view gets that list plus the chapter index i and lesson index j. In flat mode, it gets
        // lessons and the list index. Every matching lesson triggers a view call, not just the
        // first one.
        if (hasChapter) {
            for (int i = 0; i < array.size(); i++) {
                for (int j = 0; j < array.valueAt(i).size(); j++) {
                    if (lessonId.equals(array.valueAt(i).get(j).extra.lessonId)) {
                        mView.PlaySyncByLms(array.valueAt(i), mDurationFromLms, i, j);
                    }
                }
            }
        } else {
            for (int i = 0; i < lessons.size(); i++) {
                if (lessonId.equals(lessons.get(i).extra.lessonId)) {
                    mView.PlaySyncByLms(lessons, mDurationFromLms, i);
                }
            }
        }
    }

    /**
     * Starts true, so the first getLastLessonByCid call queries the LMS.
     */
    private boolean isSyncFromLms = true;

    public String getCourseId() {
        return courseId;
    }

    /**
     * Replaces the cached course without any request.
     */
    public void setCurCourse(Course curCourse) {
        course = curCourse;
    }

    public Course getCourse() {
        return course;
    }

    public boolean hasChapter() {
        return hasChapter;
    }

    public SparseArray<List<Lesson>> getArray() {
        return array;
    }

    public List<Lesson> getChapter() {
        return chapter;
    }
}
