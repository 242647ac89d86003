/*
 * Shows one course's detail page for TV navigation. It wires a lesson list, an optional chapter
 * list, a recommendation grid and an embedded video player to a DetailPresenter, then receives the
 * presenter's results through the DetailContract.View callbacks. lessonChange is the single path
 * that swaps the visible lessons, and it also hands them to the player controller. playVideo and
 * onDestroy report learned time and watch time from learnStartTime, t2 and totalTime. curStatus
 * decides whether clicking the video goes full screen or opens the order screen. When no course id
 * is given, it only plays the passed-in URL in full screen.
 */
package com.chinamobile.hestudy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.account.LoginUtil;
import com.chinamobile.hestudy.contract.DetailContract;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.Lesson;
import com.chinamobile.hestudy.model.ResultInfo;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.DetailPresenter;
import com.chinamobile.hestudy.ui.activity.SingleOrderActivity;
import com.chinamobile.hestudy.ui.adapter.DetailChapterAdapter;
import com.chinamobile.hestudy.ui.adapter.LessonAdapter;
import com.chinamobile.hestudy.ui.adapter.RecAdapter;
import com.chinamobile.hestudy.ui.custom.GridItemDecoration;
import com.chinamobile.hestudy.ui.custom.TimeControlView;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.database.DBUtils;
import com.chinamobile.hestudy.video.VideoPlayer;
import com.chinamobile.hestudy.video.VideoPlayerController;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends BaseFragment implements DetailContract.View, View.OnClickListener, VideoPlayer.videoPlayStatusListener, View.OnKeyListener, View.OnFocusChangeListener {
    /**
     * COMPLETE is set when a lesson ends and the next one is activated, and CHECKED is set by
     * updateVideoCover; either non-normal status makes a video click open the order screen instead
     * of full screen.
     */
    private static final int STATUS_COMPLETE = 0X12;
    private static final int STATUS_CHECKED = 0X13;
    private static final int STATUS_NORMAL = 0X11;
    /**
     * Start of the current watch segment in milliseconds; together with totalTime it is shared
     * statically, and this class zeroes totalTime after each recording.
     */
    public static long t2;
    public static long totalTime;
    private VerticalGridView list, chapterList;
    private TextView title, collect;
    private TextView desc, order;
    private TextView state, rcTitle;
    private TextView lessonCount;
    private ImageView recShadowImg;
    private DetailPresenter presenter;
    private List<Lesson> lessonData = new ArrayList<>();
    private String curLessonId;
    private String cid, lastLessonId;
    private Course course;
    private VideoPlayer videoView;
    private VideoPlayerController controller;
    private RecyclerView recList;
    private List<Course> recData = new ArrayList<>();
    /**
     * Maps chapter order to that chapter's lessons; it is always read by index through valueAt, so
     * entry order must match the chapter list.
     */
    private SparseArray<List<Lesson>> array = new SparseArray();
    private LinearLayout videoCover;
    private TextView videoCoverDesc;
    private List<Lesson> chapter = new ArrayList<>();
    private int curStatus = STATUS_NORMAL;
    /**
     * Resume offset for the next playVideo; PlaySyncByLms sets it and playVideo clears it after
     * one use.
     */
    private long skipDuration = 0;
    private HorizontalScrollView scrollView;
    /**
     * Set only after a successful login started from the order button; updateViews consumes it
     * once to open the order screen if the course is still unpaid.
     */
    private boolean orderAfterLogin = false;
    private TimeControlView timeCotrol;

    /**
     * Stays 0 until the first playVideo, so the first learned-time report is 0.
     */
    private long learnStartTime;

    /**
     * Give either a course id or a direct video URL; the URL is only used when the course id is
     * empty.
     */
    public static DetailFragment newInstance(String data, String videoUrl) {
        Bundle args = new Bundle();
        DetailFragment fragment = new DetailFragment();
        args.putString("course_id", data);
        args.putString("videoUrl",videoUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        cid = getArguments().getString("course_id");
        //是否从宝贝星球进入详情页
        final boolean starBabyStyle = PreferenceUtils.getBoolean("starBaby",false);
        presenter = new DetailPresenter();
        presenter.setView(DetailFragment.this);
        View root = inflater.inflate(R.layout.fragment_detail, container, false);
        initMinorView(root);
        //initVideoView
        list = root.findViewById(R.id.detail_lesson_list);
        list.setNumColumns(1);
        list.setAdapter(new LessonAdapter(this, lessonData, presenter));
        videoView = root.findViewById(R.id.videoView);
        //video listener

        videoView.setOnClickListener(this);
        videoView.setOnFocusChangeListener(this);
        videoView.setOnKeyListener(this);
        // The controller shares the presenter and the same LessonAdapter, so full-screen controls
        // act on the same lesson list and selection.
        controller = new VideoPlayerController(getActivity(), presenter, (LessonAdapter) list.getAdapter());
        videoView.setController(controller);
        videoView.setStatusListener(this);
        //chapters
        chapterList = root.findViewById(R.id.detail_chapter_list);
        chapterList.setNumColumns(1);
        DetailChapterAdapter adapter = new DetailChapterAdapter(chapter, DetailFragment.this);
        chapterList.setAdapter(adapter);
        // Focusing a chapter swaps the lesson list to that chapter's lessons, which are kept in
        // array in chapter order.
        adapter.setOnFocusListener(pos -> {
            List<Lesson> lessons = array.valueAt(pos);
            lessonChange(pos, lessons);
        });
        //update data
        if(TextUtils.isEmpty(cid)){
            //没有课程id时直接播放传入的视频地址
            String videoUrl = getArguments().getString("videoUrl");
            if (!TextUtils.isEmpty(videoUrl)){
                //STATUS 设置为全屏
                videoView.setDrawable(R.drawable.bg_star_baby);
                videoView.onlyFullScreen();
                playVideoUrl(videoUrl);
            }
        }else{
            //播放详细课程视频
            presenter.getDetailInfo(cid);
            presenter.getLessons(cid);
            presenter.getRecommends(cid);
            presenter.getCourseState(cid);
        }

        /**
         * 添加时间控制界面
         */
        timeCotrol = new TimeControlView(getActivity(),videoView);
       // The time-control view is created in both modes, but it is only started in star-baby
       // style.
       if (starBabyStyle){
                //STATUS 设置为全屏
                videoView.setDrawable(R.drawable.bg_star_baby);
                videoView.onlyFullScreen();
                timeCotrol.setTime();
        }
        return root;
    }

    private void initMinorView(View root) {
        scrollView = root.findViewById(R.id.detail_scroll);
        recShadowImg = root.findViewById(R.id.detail_rec_img);
        title = root.findViewById(R.id.detail_title);
        desc = root.findViewById(R.id.detail_desc);
        lessonCount = root.findViewById(R.id.detail_count);
        state = root.findViewById(R.id.detail_state);
        videoCover = root.findViewById(R.id.bg_video);
        videoCoverDesc = root.findViewById(R.id.video_cover_desc);
        TextView fullScreen = root.findViewById(R.id.detail_fullscreen);
        fullScreen.setOnClickListener(this);
        fullScreen.requestFocus();
        order = root.findViewById(R.id.detail_tv_order);
        collect = root.findViewById(R.id.detail_tv_collect);
        collect.setOnKeyListener(DetailFragment.this);
        order.setOnClickListener(this);
        collect.setOnClickListener(this);
        desc.setOnClickListener(this);
        desc.setOnKeyListener(this);
        //init recommends
        recList = root.findViewById(R.id.detail_recommend);
        recList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rcTitle = root.findViewById(R.id.detail_recommend_title);
        float div = getResources().getDimension(R.dimen.d3);
        recList.addItemDecoration(new GridItemDecoration(div));
        recList.setAdapter(new RecAdapter(this, recData));
    }

    @Override
    public void updateViews(Course course) {
        recShadowImg.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        this.course = course;
        title.setText(course.contentName);
        desc.setText(course.description);

        // Example: isOrdered 1 gives state 3 and "已订购"; infoFee "10" gives state 1 and "未订购";
        // infoFee "0" with realFee "5" gives state 2 and "限免". A null realFee counts as 0.
        int price = Integer.valueOf(course.extra.infoFee);
        int activityPrice = course.extra.realFee == null ? 0 : Integer.valueOf(course.extra.realFee);
        boolean isActivity = 0 < activityPrice ? true : false;
        int detailState = 1;
        if (course.extra.isOrdered == 1) {
            detailState = 3;
            state.setText("已订购");
        } else if (price > 0) {
            detailState = 1;
            state.setText("未订购");
        } else if (isActivity) {
            detailState = 2;
            state.setText("限免");
        } else {
            detailState = 2;
            state.setText("免费");
        }
        // This opens the order screen only on the first refresh after the login that set the flag,
        // and only when the course is still unpaid.
        if (orderAfterLogin && detailState == 1) {
            orderAfterLogin = false;
            goToOrderView();
        }
        // The order button stays visible only in state 1, the paid and unordered case.
        order.setVisibility(detailState > 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void updateLessons(List<Lesson> lessons) {
        // Even an empty list still goes through lessonChange, so the adapter and controller get
        // cleared.
        if (lessons.size() < 1)
            UtilsPlus.showToast("该课程暂无课时内容");
        lessonCount.setText("共" + lessons.size() + "课");
        lessonChange(0, lessons);
    }

    @Override
    public void updateChapters(SparseArray<List<Lesson>> array, List<com.chinamobile.hestudy.model.Lesson> chapters, int lessonNum) {
        this.array = array;
        chapter.clear();
        chapter.addAll(chapters);
        chapterList.setVisibility(View.VISIBLE);
        chapterList.getAdapter().notifyDataSetChanged();
        // Only the first chapter's lessons are shown at first, while the count text uses the total
        // across all chapters.
        lessonChange(0, array.valueAt(0));
        lessonCount.setText("共" + lessonNum + "课");
    }

    /**
     * lessonData is the same list instance passed to LessonAdapter in initView, so it is refilled
     * in place rather than replaced. After every swap, the last lesson watched for this course is
     * requested again.
     */
    public void lessonChange(int chapterIndex, List<Lesson> newData) {
        // The adapter's current chapter is set only when chapters exist; flat courses have no
        // chapter index.
        if (chapter != null && chapter.size() != 0)
            ((LessonAdapter) list.getAdapter()).setCurChapter(chapterIndex);
        lessonData.clear();
        lessonData.addAll(newData);
        int lessonState = presenter.getLessonsState(newData);
        ((LessonAdapter) list.getAdapter()).setLessonState(lessonState);
        list.getAdapter().notifyDataSetChanged();
        presenter.getLastLessonByCid(cid);
        controller.setLessonItem(lessonData,lessonState);
    }

    @Override
    public void playVideo(Video video) {
        // updateFullScreenAdapter first moves curLessonId into lastLessonId, so the times recorded
        // below belong to the lesson that was playing before this one.
        updateFullScreenAdapter();
        videoView.releasePlayer();
        videoView.setDataSource(video.readUrl);
        videoView.start(skipDuration);
        skipDuration = 0;
        curStatus =STATUS_NORMAL;
        // Example: a lesson started 60000 ms ago reports 60000 for the previous lesson; on the
        // very first play it reports 0.
        long learnTime=learnStartTime==0?0:System.currentTimeMillis()-learnStartTime;
        presenter.recordLessonLearnedTime(lastLessonId, learnTime);
        // Watch time is the accumulated totalTime plus the span since t2. Both are then restarted
        // for the new lesson.
        long watchtime=t2==0?0:totalTime+(System.currentTimeMillis()-t2);
        presenter.recordLessonWatchTime(lastLessonId,watchtime);
        totalTime=0;
        learnStartTime=System.currentTimeMillis();
        t2=System.currentTimeMillis();
    }

    @Override
    public void PlaySyncByLms(List<Lesson> data, long duration, int... index) {
        skipDuration = duration;
        if (index.length > 1) {
            lessonChange(index[0], data);
            ((LessonAdapter) list.getAdapter()).activateItem(index[0], index[1]);
        } else
            ((LessonAdapter) list.getAdapter()).activateItem(index[0]);
    }

    /**
     * Reads the adapter's active position as the lesson to play and passes the controller the
     * chapter index only when chapters exist.
     */
    private void updateFullScreenAdapter() {
        int position = ((LessonAdapter) list.getAdapter()).getAlive();
        String title = lessonData.get(position).navName;
        lastLessonId = curLessonId;
        curLessonId = lessonData.get(position).extra.lessonId;
        if (chapter != null && chapter.size() != 0) {
            int chapterIndex = ((LessonAdapter) list.getAdapter()).getAliveChapter();
            controller.setParams(title, chapterIndex, position, curLessonId);
        } else
            controller.setParams(title, position, curLessonId);
        presenter.getLessonState(curLessonId);
    }

    /**
     * Plays from the start and skips all lesson bookkeeping; this is used for the URL-only mode.
     */
    public void playVideoUrl(String url) {
        videoView.releasePlayer();
        videoView.setDataSource(url);
        videoView.start();
    }

    /**
     * When the chapter list is showing it takes focus; otherwise moving left goes to the video and
     * moving right goes to the lessons.
     */
    public void chapterFocus(boolean turnLeft) {
        if (chapterList.getVisibility() == View.VISIBLE) {
            chapterList.requestFocus();
        } else if (turnLeft) {
            videoView.requestFocus();
        } else {
            lessonFocus();
        }
    }

    public void lessonFocus() {
        list.requestFocus();
    }

    public void updateVideoCover() {
        // In full screen the order screen opens at once. Otherwise the player is focused so that
        // onFocusChange shows the purchase cover, and a COMPLETE status keeps its own message.
        if (videoView.isFullScreen()) {
            goToOrderView();
            videoView.releasePlayer();
        } else {
            if (STATUS_COMPLETE != curStatus) {
                curStatus = STATUS_CHECKED;
            }

            videoView.requestFocus();
            videoView.releasePlayer();
        }
    }

    private void goToOrderView() {
        // This does nothing until updateViews has stored the course.
        if (course != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("course_model", course);
            startActivity(new Intent(getActivity(), SingleOrderActivity.class).putExtras(bundle));
        }
    }

    public void updateChapterAdapter(int index) {
        ((DetailChapterAdapter) chapterList.getAdapter()).activeItem(index);
    }

    @Override
    public void updateRec(CourseList courseList) {
        rcTitle.setVisibility(View.VISIBLE);
        recList.setVisibility(View.VISIBLE);
        recData.clear();
        recData.addAll(courseList.list);
        recList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateCollectStatus(int requestCode, ResultInfo info) {
        if ("200".equals(info.code)) {
            if (requestCode == 0) {
                collect.setText("已收藏");
                UtilsPlus.showToast("加入收藏");
            } else if (requestCode == 1) {
                // This text must stay identical to the string onClick compares, or a click will
                // always send a remove request.
                collect.setText("收 藏");
                UtilsPlus.showToast("取消收藏");
            }
        } else {
            if (requestCode == 2) {
                collect.setText(info.info);
            } else
                UtilsPlus.showToast(info.info);
        }
    }

    @Override
    public void updateCourseList(CourseList courseList) {

    }

    @Override
    public void pageClose(String info) {
        UtilsPlus.showToast(info);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts playback unless parental time control has stopped it.
        if (videoView != null && !timeCotrol.isParentsControl) {
            videoView.restart();
        }
        /**
         * 获取时间限制信息
         */
        if (PreferenceUtils.getBoolean("starBaby",false)) {
            timeCotrol.getTimeSetting();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores the current lesson's position and its learned and watch time before the player is
        // released.
        presenter.recordLessonPlaying(curLessonId, videoView.getCurrentPosition());
        long time=System.currentTimeMillis()-learnStartTime;
        presenter.recordLessonLearnedTime(curLessonId, time);
        time=totalTime+(System.currentTimeMillis()-t2);
        presenter.recordLessonWatchTime(curLessonId,time);
        totalTime=0;
        videoView.releasePlayer();
        timeCotrol.onDestory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps history current even if the fragment is never destroyed.
        recordCourse();
    }

    private void recordCourse() {
        DBUtils utils = DBUtils.call();
        // A course is saved into history with its current lesson and position; nothing is saved in
        // URL-only mode, where course stays null.
        if (course != null) {
            course.lid = curLessonId;
            course.duration = videoView.getCurrentPosition();
            utils.add2History(course);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Moving right from the collect button or the description jumps into the chapters or
            // lessons through chapterFocus.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (v.getId() == R.id.detail_tv_collect || v.getId() == R.id.detail_desc)) {
                chapterFocus(false);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && v.getId() == R.id.videoView ||
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN && v.getId() == R.id.detail_desc) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_fullscreen:
                videoView.enterFullScreen();
                break;
            case R.id.detail_tv_collect:
                if (!PreferenceUtils.isLogin()) {
                    UtilsPlus.showToast("请先登录");
                    break;
                }
                String text = collect.getText().toString();
                // The button text decides the request: the unfavorited label sends 0 (add), and
                // any other text sends 1 (remove).
                presenter.updateCloudFavorite("收 藏".equals(text) ? 0 : 1);
                break;
            case R.id.detail_tv_order:
                // Playback pauses before the login or order flow opens over it.
                videoView.pause();
                checkLoginAndOrder();
                break;
            case R.id.videoView:
                if (curStatus == STATUS_NORMAL)
                    videoView.enterFullScreen();
                else {
                    videoView.pause();
                    goToOrderView();
                }
                break;
        }
    }

    private void checkLoginAndOrder() {
        if (LoginUtil.INSTANCE.isNotLogin())
            LoginUtil.INSTANCE.doLogin(getActivity(), state -> {
                if (videoView != null)
                    videoView.restart();
                if (153 == state) {
                    orderAfterLogin = true;
                    refresh();
                }
            });
        else
            goToOrderView();
    }

    public void recFocus() {
        if (recData.size() > 0)
            recList.getLayoutManager().findViewByPosition(0).requestFocus();
    }

    public void moveTo(int position) {
        // Posting defers the scroll to a later message on this thread's looper, after the current
        // layout or key event has been handled.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(position, 0);
            }
        });
    }

    @Override
    public void videoCompletion() {
        int position = ((LessonAdapter) list.getAdapter()).getAlive();
        presenter.finishLesson(curLessonId);
        // Example: with 5 lessons, finishing position 2 sets COMPLETE and activates 3, while
        // finishing position 4 wraps to 0 and leaves the status unchanged.
        if (position < lessonData.size() - 1) {
            curStatus = STATUS_COMPLETE;
            ((LessonAdapter) list.getAdapter()).activateItem(position + 1);
        } else {
            ((LessonAdapter) list.getAdapter()).activateItem(0);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.videoView) {
            // The cover is visible only while the player has focus; its text and selected and
            // activated state follow curStatus.
            videoCover.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            switch (curStatus) {
                case STATUS_COMPLETE:
                    videoCover.setSelected(hasFocus);
                    videoCover.setActivated(hasFocus ? false : true);
                    videoCoverDesc.setText("试看结束,该课程尚未买单,按确认键立即订购");
                    break;
                case STATUS_NORMAL:
                    videoCover.setSelected(hasFocus);
                    videoCover.setActivated(hasFocus);
                    videoCoverDesc.setText("按确认键全屏播放");
                    break;
                case STATUS_CHECKED:
                    videoCover.setSelected(hasFocus);
                    videoCover.setActivated(!hasFocus ? true : false);
                    videoCoverDesc.setText("该课程尚未买单,按确认键立即订购");
            }
        }
    }

    public void refresh() {
        // Only details and lessons are reloaded, which is enough to refresh the ordering state and
        // lesson access.
        presenter.getDetailInfo(cid);
        presenter.getLessons(cid);
    }
}
