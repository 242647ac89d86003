/*
 * Shows one catalog's courses in a single-row horizontal grid, next to an embedded video player, a
 * description pane and a QR code. initView builds a presenter, asks it for the background image
 * and one page of courses, and hands it to the list adapter. The presenter answers through
 * updateBackground, updateCourses and playVideo, and updateDetailView fills the detail pane for a
 * course. When a video ends, the adapter's active item moves to the next course, wrapping to the
 * first. While the player is full screen, remote keys go to VideoPlayerManager instead of the
 * normal dispatch.
 */
package com.chinamobile.hestudy.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.contract.BBCTopicContract;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.Video;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.presenter.BBCTopicPresenter;
import com.chinamobile.hestudy.ui.adapter.BBCTopicAdapter;
import com.chinamobile.hestudy.utils.QRCodeUtil;
import com.chinamobile.hestudy.video.VideoPlayer;
import com.chinamobile.hestudy.video.VideoPlayerController;
import com.chinamobile.hestudy.video.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class BBCTopicActivity extends BaseActivity implements BBCTopicContract.View,
        VideoPlayer.videoPlayStatusListener, View.OnFocusChangeListener {
    /**
     * updateDetailView swaps the text mContentId in this string for the course's contentId, and
     * the result is the content of the QR code.
     */
    private static final String TWO_CODE_URL = "http://m.study.example/course/mContentId.html";
    /**
     * Width and height passed to QRCodeUtil.createQRImage; they are equal, so the code is 148 by
     * 148.
     */
    private static final int TWO_CODE_WIDTH = 148;
    private static final int TWO_CODE_HEIGHT = 148;

    /**
     * skip and requestCount are sent to the single getCourses request in initView. updateCourses
     * uses the list's previous size and the page's actual size as the inserted range.
     */
    private int skip = 1;
    private int requestCount = 24;

    private VideoPlayer videoView;
    private VideoPlayerController controller;

    private TextView courseDesc;
    private ImageView twoCode;
    private HorizontalGridView list;
    /**
     * The same list object is given to BBCTopicAdapter; updateCourses appends to it and then tells
     * the adapter which range was inserted.
     */
    private List<Course> courseLists = new ArrayList<>();
    private RelativeLayout root;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        // BaseActivity.onCreate calls this method, and the layout must be set before any
        // findViewById below.
        setContentView(R.layout.activity_bbc);

        root = findViewById(R.id.bbc_bg);

        String catalogId = getIntent().getStringExtra("catalog_id");
        String catalogName = getIntent().getStringExtra("catalog_title");
        // The presenter is only a local variable, so after initView only the adapter holds a
        // reference to it.
        BBCTopicPresenter presenter = new BBCTopicPresenter();
        presenter.setView(this);
        // Both requests answer later through updateBackground and updateCourses; the views they
        // touch are looked up further down in this method.
        presenter.getBackgroundImage(catalogId);
        presenter.getCourses(catalogId, skip, requestCount);
        TextView title = findViewById(R.id.bbc_title);
        title.setText(catalogName);

        courseDesc = findViewById(R.id.bbc_lesson_desc);
        twoCode = findViewById(R.id.bbc_two_code);

        list = findViewById(R.id.bbc_lesson_list);
        // A single row makes the grid a horizontal strip that is navigated with left and right
        // keys.
        list.setNumRows(1);
        list.setAdapter(new BBCTopicAdapter(courseLists, presenter, this));

        videoView = findViewById(R.id.videoView);
        controller = new VideoPlayerController(this);
        videoView.setController(controller);
        videoView.setStatusListener(this);
        videoView.setOnFocusChangeListener(this);
        // Clicking the player enters full screen; dispatchKeyEvent then handles BACK to leave it.
        videoView.setOnClickListener(view -> videoView.enterFullScreen());
    }

    @Override
    public void playVideo(Video video) {
        // The previous player is released first so the old stream stops before the new readUrl is
        // set and started.
        videoView.releasePlayer();
        videoView.setDataSource(video.extra.readUrl);
        videoView.start();
    }

    @Override
    public void updateCourses(CourseList data) {
        // The start index is read before addAll. For example, with 24 courses already shown and a
        // page of 24, the adapter is told of 24 items inserted at index 24.
        int start = courseLists.size();
        courseLists.addAll(data.list);
        list.getAdapter().notifyItemRangeInserted(start, data.list.size());
        // Focus moves to the list once data exists, so the remote can move through the new items
        // at once.
        list.requestFocus();
    }

    /**
     * Fills the detail pane for one course: the controller gets the content name, the text view
     * gets the description, and the QR image encodes the course URL.
     */
    public void updateDetailView(Course course) {
        controller.setParams(course.contentName);
        courseDesc.setText(course.description);
        twoCode.setImageBitmap(QRCodeUtil.createQRImage(TWO_CODE_URL.replace("mContentId", course.contentId),
                TWO_CODE_WIDTH, TWO_CODE_HEIGHT, null, true));
    }

    @Override
    public void updateBackground(String url, String orderState) {
        // Glide decodes the image as a Bitmap and wraps it in a BitmapDrawable for the root
        // background. Only onResourceReady is overridden, so the background changes only when a
        // load succeeds.
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        root.setBackground(drawable);
                    }
                });

        // The order button is shown only for a non-null orderState; otherwise it keeps the
        // visibility set in the layout.
        if (orderState != null) {
            Button orderBtn = findViewById(R.id.order);
            orderBtn.setVisibility(View.VISIBLE);
            orderBtn.setOnClickListener(v -> {

            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The keys below are handled only while the manager reports full screen. BACK leaves full
        // screen, and LEFT, RIGHT and CENTER are passed on with their action, so both down and up
        // events reach handleKeyEvent. All these keys are consumed, and every other key goes to
        // the normal dispatch.
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.instance();
        if(videoPlayerManager.isFullScreen()){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    videoView.exitFullScreen();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    videoPlayerManager.handleKeyEvent(event.getAction(), event.getKeyCode());
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void videoCompletion() {
        // Advances to the next course, or to the first after the last. With 24 courses, alive
        // position 5 activates 6, and position 23 fails 23 < 23 and activates 0.
        int position = ((BBCTopicAdapter)list.getAdapter()).getAlive();
        if(position < courseLists.size() - 1){
            ((BBCTopicAdapter)list.getAdapter()).activateItem(position + 1);
        }else {
            ((BBCTopicAdapter)list.getAdapter()).activateItem(0);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The bg_video highlight is visible, selected and activated only while the player has
        // focus; it is removed from layout when focus leaves.
        findViewById(R.id.bg_video).setVisibility(b ? View.VISIBLE : View.GONE);
        findViewById(R.id.bg_video).setSelected(b);
        findViewById(R.id.bg_video).setActivated(b);
    }
}
