/*
 * Chooses between a single-course detail page and a multi-course topic list for a catalog, and
 * hosts the chosen fragment in detail_container. initView reads the intent extras. A course id or
 * video URL opens the detail fragment at once. A catalog id first fetches a course list through
 * Retrofit, and dispatch then picks the page from its totalCount. Opening the detail page also
 * registers a receiver for pay broadcasts that refreshes the fragment, and onDestroy unregisters
 * it only in that case. While the shared video player is full screen, key events go to the player
 * instead of normal dispatch.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.ui.fragment.CoursesFragment;
import com.chinamobile.hestudy.ui.fragment.DetailFragment;
import com.chinamobile.hestudy.utils.Logger;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.chinamobile.hestudy.video.VideoPlayerManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends BaseActivity {
    private ProgressBar progressBar;

    /**
     * Cleared in onDestroy so the course-list callback, which can arrive later, does not open
     * fragments after the activity is gone.
     */
    private boolean isAlive = true;
    private DetailFragment detailFragment = null;
    /**
     * Refreshes the detail fragment after either pay broadcast, so what the fragment shows is
     * reloaded once a payment finishes. It is registered only from openDetailPage.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (detailFragment != null) {
                detailFragment.refresh();
            }
        }
    };
    private String catalogId;
    private String catalogTitle;
    /**
     * Kept in a field so that a catalog holding a single course still passes any videoUrl extra on
     * to the detail fragment.
     */
    private String onlyVideoUrl;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        setContentView(R.layout.activity_detail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // course_id (or a bare videoUrl) takes priority over catalog_id. If none is set, nothing is
        // loaded and the progress bar stays visible.
        catalogId = getIntent().getStringExtra("catalog_id");
        catalogTitle = getIntent().getStringExtra("catalog_title");
        String videoId = getIntent().getStringExtra("course_id");
        onlyVideoUrl = getIntent().getStringExtra("videoUrl");

        if (!TextUtils.isEmpty(videoId) || !TextUtils.isEmpty(onlyVideoUrl)) {
            //单视频介绍页
            hideLoading();
            openDetailPage(videoId, onlyVideoUrl);
        } else if (!TextUtils.isEmpty(catalogId)) {
            //getCourse
            getCourseList(catalogId);
        }
    }

    /**
     * Picks the page by totalCount, not by list size. A count of 1 opens the first item's detail
     * page, 2 or more opens the topic list for the catalog, and 0 or below shows an error toast
     * and finishes. With a count of 1 the list must hold at least one item.
     */
    private void dispatch(CourseList course) {
        int count = course.totalCount;
        if (count == 1) {
            openDetailPage(course.list.get(0).contentId, onlyVideoUrl);
        } else if (count > 1) {
            openTopicPage(catalogId, catalogTitle);
        } else {
            UtilsPlus.showToast("数据加载异常");
            Logger.i("暂无数据");
            finish();
        }
    }

    private void openTopicPage(String catalogId, String catalogTitle) {
        // The subscription flag and product id come straight from the launching intent and are
        // forwarded to the course list fragment.
        boolean isUnSubscribe = getIntent().getBooleanExtra("unSubscribe", false);
        String productId = getIntent().getStringExtra("productId");
        getFragmentManager().beginTransaction()
                .replace(R.id.detail_container,
                        CoursesFragment.newInstance(catalogId, catalogTitle, isUnSubscribe, productId))
                .commit();
    }

    private void openDetailPage(String contentId, String videoUrl) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("app_pay_success");
        filter.addAction("app_pay_fail");
        // Registration happens only here and right before detailFragment is set, so onDestroy can
        // treat a non-null detailFragment as proof that the receiver is registered.
        registerReceiver(payReceiver, filter);
        detailFragment = DetailFragment.newInstance(contentId, videoUrl);
        getFragmentManager().beginTransaction()
                .replace(R.id.detail_container, detailFragment)
                .commit();
    }

    private void getCourseList(String catalogId) {
        if (!TextUtils.isEmpty(catalogId)) {
            // Requests only the first page, with a count of 5. dispatch needs nothing but
            // totalCount and the first item.
            JsonObject params = Params
                    .call()
                    .add("catalogId", catalogId)
                    .add("start", "1")
                    .add("count", "5")
                    .toJson();
            NetManager
                    .majorApi()
                    .getCourseList(params)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Ignores the response once onDestroy has run.
                            if (isAlive) {
                                hideLoading();
                                CourseList bean = Utils.json2obj(response.body(), CourseList.class);
                                dispatch(bean);
                                hideLoading();
                            }
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // On failure only a toast is shown. The progress bar stays visible and
                            // no page is opened.
                            UtilsPlus.showToast("网络异常,请稍候重试!");
                        }
                    });
        }
    }

    public void hideLoading() {
        // Acts only while the bar is visible, so repeated calls have no further effect.
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive = false;
        // Releases the shared player, which the detail page may have started.
        VideoPlayerManager.instance().releaseVideoPlayer();
        // Mirrors the registration in openDetailPage. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (detailFragment != null) {
            unregisterReceiver(payReceiver);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isKeyEventHandled;
        VideoPlayerManager manager = VideoPlayerManager.instance();
        // In full screen every key event, down and up alike, goes to the player and is reported as
        // handled.
        if (manager.isFullScreen()) {
            manager.handleKeyEvent(event.getAction(), event.getKeyCode());
            isKeyEventHandled = true;
        } else {
            isKeyEventHandled = super.dispatchKeyEvent(event);
        }
        return isKeyEventHandled;
    }
}
