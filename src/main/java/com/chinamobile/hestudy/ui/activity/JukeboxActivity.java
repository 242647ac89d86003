/*
 * Plays a catalog's courses one after another. A one-column grid lists the courses, the presenter
 * loads the course list and each course's lessons, and the adapter tracks which course and lesson
 * are active. When a video arrives through playVideo, it starts the stream and records learned and
 * watch time for the lesson that played before it. Completion or the next button moves to the next
 * lesson, and after the last lesson to the next course; the previous button moves back the same
 * way. curStatus decides what the focused video cover says and whether a click enters full screen
 * or opens ordering.
 */
package com.chinamobile.hestudy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.DetailContract;
import com.chinamobile.hestudy.contract.JukeboxContract;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.ResultInfo;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.DetailPresenter;
import com.chinamobile.hestudy.ui.adapter.JukeboxAdapter;
import com.chinamobile.hestudy.ui.custom.TimeControlView;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.video.VideoPlayer;
import com.chinamobile.hestudy.video.VideoPlayerController;
import com.chinamobile.hestudy.video.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class JukeboxActivity extends BaseActivity implements DetailContract.View, JukeboxContract.View,
        VideoPlayer.videoPlayStatusListener, View.OnFocusChangeListener, View.OnClickListener{


    /**
     * Values of curStatus: NORMAL lets a click on the video go full screen, while COMPLETE and
     * CHECKED turn the cover into an order prompt.
     */
    private static final int STATUS_COMPLETE = 18;
    private static final int STATUS_CHECKED = 19;
    private static final int STATUS_NORMAL = 17;
    private int curStatus = STATUS_NORMAL;
    private VerticalGridView courseRv;
    private VideoPlayer videoView;
    private DetailPresenter detailPresenter;
    private LinearLayout videoCover;
    private VideoPlayerController controller;
    private TextView videoCoverDesc, lessonTitle;
    private List<Lesson> lessonData = new ArrayList<>();
    /**
     * curLessonId is the lesson now playing and lastLessonId is the one before it. playVideo
     * records times against lastLessonId.
     */
    private String curLessonId, lastLessonId;
    private List<Course> courses = new ArrayList<>();
    /**
     * Static and public, so shared by every instance and reachable from other classes. t2 marks
     * the start of the current watch span in milliseconds, and totalTime is added to that span
     * when watch time is recorded.
     */
    public static long t2, totalTime;
    /**
     * Start time in milliseconds of the current lesson's learning span. It stays 0 until the first
     * playVideo, which makes the first recorded learned time 0.
     */
    private long learnStartTime;
    private TimeControlView timeControl;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_jukebox);
        String catalogId = getIntent().getStringExtra("catalog_id");
        detailPresenter = new DetailPresenter();
        detailPresenter.setView(this);
        // updateCourseList appends to the same courses list the adapter below is built on, so
        // results reach the grid through notifyDataSetChanged.
        detailPresenter.getCourseList(catalogId);
        courseRv = (VerticalGridView) findViewById(R.id.jukebox_list);
        courseRv.setNumColumns(1);
        JukeboxAdapter adapter = new JukeboxAdapter(courses, this, detailPresenter);
        courseRv.setAdapter(adapter);
        findViewById(R.id.jukebox_btn_pre).setOnClickListener(this);
        findViewById(R.id.jukebox_btn_pause).setOnClickListener(this);
        findViewById(R.id.jukebox_btn_next).setOnClickListener(this);

        videoCover = (LinearLayout) findViewById(R.id.bg_video);
        videoCoverDesc = (TextView) findViewById(R.id.video_cover_desc);
        lessonTitle = (TextView) findViewById(R.id.jukebox_lesson_title);

        videoView = (VideoPlayer) findViewById(R.id.videoView);
        // The controller shares the presenter and adapter with this activity, so full-screen
        // controls act on the same lesson state.
        controller = new VideoPlayerController(this,detailPresenter, adapter);
        videoView.setController(controller);
        videoView.setStatusListener(this);
        videoView.setOnFocusChangeListener(this);
        videoView.setOnClickListener(this);

        // setTime starts the time control for this player. Its isParentsControl flag later stops
        // onResume from restarting playback.
        timeControl = new TimeControlView(this, videoView);
        timeControl.setTime();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        boolean isKeyEventHandled;
        VideoPlayerManager manager = VideoPlayerManager.instance();
        // In full screen every key event goes to the player and counts as handled.
        if (manager.isFullScreen()) {
            manager.handleKeyEvent(e.getAction(), e.getKeyCode());
            isKeyEventHandled = true;
        } else {
            isKeyEventHandled = super.dispatchKeyEvent(e);
        }
        return isKeyEventHandled;
    }
    @Override
    public void PlaySyncByLms(List<Lesson> lessons, long playPosition, int... index) {

    }

    @Override
    public void updateLessons(List<Lesson> lessons) {
        // Replaces the lesson list rather than appending to it, then activates lesson 0 and hands
        // the list and its state to the full-screen controller.
        lessonData.clear();
        lessonData.addAll(lessons);
        ((JukeboxAdapter) courseRv.getAdapter()).activateLessonItem(lessonData, 0);
        int lessonState = detailPresenter.getLessonsState(lessonData);
        controller.setLessonItem(lessonData, lessonState);
    }

    @Override
    public void updateChapters(SparseArray<List<Lesson>> data, List<Lesson> lessons, int total) {

    }
    @Override
    public void updateViews(Course course) {

    }

    @Override
    public void updateRec(CourseList recList) {

    }

    @Override
    public void updateCollectStatus(int collectStatus, ResultInfo data) {

    }

    @Override
    public void pageClose(String msg) {

    }
    @Override
    public void updateCourseList(CourseList courseList) {
        // Appends, so each response adds to the courses already shown.
        courses.addAll(courseList.list);
        courseRv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void playVideo(Video video) {
        // Must run before the timing below, because it shifts curLessonId into lastLessonId; the
        // times recorded here then belong to the lesson that just stopped.
        updateFullScreenAdapter();
        videoView.releasePlayer();
        videoView.setDataSource(video.readUrl);
        videoView.start();
        int lessonPos = ((JukeboxAdapter)courseRv.getAdapter()).getLessonAlive();
        lessonTitle.setText(lessonData.get(lessonPos).navName);
        curStatus = STATUS_NORMAL;
        //记录学习时间与观看时间
        long learnedTime = learnStartTime == 0? 0 : System.currentTimeMillis() - learnStartTime;
        detailPresenter.recordLessonLearnedTime(lastLessonId, learnedTime);
        // Adds the open span since t2 to totalTime. With totalTime 5000, t2 at 20000 and now
        // 50000, the result is 35000.
        long watchTime = t2 == 0? 0 : totalTime + (System.currentTimeMillis() - t2);
        detailPresenter.recordLessonWatchTime(lastLessonId, watchTime);
        // Resets all three values so that timing for the new lesson starts now.
        totalTime = 0;
        learnStartTime = System.currentTimeMillis();
        t2 = System.currentTimeMillis();
    }

    /**
     * Reads the active lesson index from the adapter and passes its title, index and id to the
     * full-screen controller.
     */
    private void updateFullScreenAdapter() {
        int lessonPos = ((JukeboxAdapter)courseRv.getAdapter()).getLessonAlive();
        String title = lessonData.get(lessonPos).navName;
        lastLessonId = curLessonId;
        curLessonId = lessonData.get(lessonPos).extra.lessonId;
        controller.setParams(title, lessonPos, curLessonId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback unless the parental time control has taken over.
        if (videoView != null && !timeControl.isParentsControl) {
            videoView.restart();
        }
        // LaunchActivity.onResume resets this flag to false. When it is set, the time settings are
        // fetched again.
        if (PreferenceUtils.getBoolean("starBaby", false)) {
            timeControl.getTimeSetting();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only after a lesson has played. It saves the play position and closes the learned
        // and watch time spans for the current lesson.
        if (curLessonId != null) {
            detailPresenter.recordLessonPlaying(curLessonId, videoView.getCurrentPosition());
            detailPresenter.recordLessonLearnedTime(curLessonId, System.currentTimeMillis() - learnStartTime); //离开播放页停止计时
            detailPresenter.recordLessonWatchTime(curLessonId, totalTime + (System.currentTimeMillis() - t2));
        }
        // totalTime is static, so it is cleared here to keep it from carrying over into a later
        // instance.
        totalTime = 0;
        videoView.releasePlayer();
        timeControl.onDestory();
    }
    /**
     * In full screen this opens ordering for the active course. Otherwise it marks the cover
     * CHECKED, unless the trial already completed, moves focus to the video so the cover is
     * redrawn, and releases the player.
     */
    public void updateVideoCover () {
        if (videoView.isFullScreen()) {
            int index = ((JukeboxAdapter)courseRv.getAdapter()).getCourseAlive();
            UtilsPlus.goToOrder(this, courses.get(index));
            videoView.releasePlayer();
        } else {
            if(curStatus != STATUS_COMPLETE) curStatus = STATUS_CHECKED;
            videoView.requestFocus();
            videoView.releasePlayer();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // The cover is visible only while the video has focus. selected follows focus in every
        // state, while activated follows focus in NORMAL and is inverted in the two order states.
        findViewById(R.id.bg_video).setVisibility(hasFocus? View.VISIBLE : View.GONE);
        switch (curStatus) {
            case STATUS_NORMAL:
                videoCover.setSelected(hasFocus);
                videoCover.setActivated(hasFocus);
                videoCoverDesc.setText("按确认键全屏播放");
                break;
            case STATUS_COMPLETE:
                videoCover.setSelected(hasFocus);
                videoCover.setActivated(!hasFocus);
                videoCoverDesc.setText("试看结束,该课程尚未买单,按确认键立即订购");
                break;
            case STATUS_CHECKED:
                videoCover.setSelected(hasFocus);
                videoCover.setActivated(!hasFocus);
                videoCoverDesc.setText("该课程尚未买单,按确认键立即订购");
            break;
        }
    }

    @Override
    public void videoCompletion() {
        int lessonPos = ((JukeboxAdapter)courseRv.getAdapter()).getLessonAlive();
        int courseIndex = ((JukeboxAdapter)courseRv.getAdapter()).getCourseAlive();
        // Moves on within the course until its last lesson, then activates the next course.
        // Example: with 4 lessons, finishing index 2 activates index 3, and finishing index 3
        // calls setCurrentPlay(courseIndex + 1).
        if (lessonPos < lessonData.size() - 1) {
            ((JukeboxAdapter) courseRv.getAdapter()).activateLessonItem(lessonData, lessonPos + 1);
        } else {
            setCurrentPlay(courseIndex + 1);
        }
    }

    @Override
    public void onClick(View v) {
        int lessonIndex = ((JukeboxAdapter)courseRv.getAdapter()).getLessonAlive();
        int courseIndex = ((JukeboxAdapter)courseRv.getAdapter()).getCourseAlive();
        Button btn;
        switch (v.getId()) {
            case R.id.jukebox_btn_next:
                if (lessonIndex < lessonData.size() - 1) {
                    ((JukeboxAdapter) courseRv.getAdapter()).activateLessonItem(lessonData, lessonIndex + 1);
                } else {
                    setCurrentPlay(courseIndex + 1);
                }
                break;
            case R.id.jukebox_btn_pause:
                btn = (Button) findViewById(R.id.jukebox_btn_pause);
                // The button shows the action the next press would take: the pause image while
                // playing and the play image while paused.
                if (videoView.isPaused()) {
                    btn.setBackground(getResources().getDrawable(R.drawable.img_pause_item));
                    videoView.restart();
                } else if (videoView.isPlaying()) {
                    btn.setBackground(getResources().getDrawable(R.drawable.img_play_item));
                    videoView.pause();
                }
                break;
            case R.id.jukebox_btn_pre:
                // At lesson 0, previous moves to the prior course; otherwise it moves to the prior
                // lesson.
                if (lessonIndex == 0) {
                    setCurrentPlay(courseIndex - 1);
                } else {
                    ((JukeboxAdapter) courseRv.getAdapter()).activateLessonItem(lessonData, lessonIndex - 1);
                }
                break;
            case R.id.videoView:
                // In NORMAL a click enters full screen. In either order state it pauses and opens
                // ordering for the active course.
                if(curStatus == STATUS_NORMAL) {
                    videoView.enterFullScreen();
                } else {
                    videoView.pause();
                    UtilsPlus.goToOrder(this, courses.get(courseIndex));
                }
                break;
        }
    }

    /**
     * Scrolls the grid smoothly to the course and activates it in the adapter.
     */
    public void setCurrentPlay(int index){
        courseRv.setSelectedPositionSmooth(index);
        ((JukeboxAdapter)courseRv.getAdapter()).activateItem(index);
    }
}
