/*
 * Loads the items of one catalog into a grid and opens a detail screen for the item the user
 * clicks. onCreate reads the catalog id, the title and an optional tracking suffix from the
 * launching Intent. fetchListData then requests COUNT items at a time through the shared
 * presenter. onSuccess parses each reply, and handleContentBeanSuccess either requests the next
 * range or, once start passes the reported total, gives the whole collected list to the grid
 * adapter. The request, the reply handlers and the selection listener all share the fields start,
 * page, totalCount and isLoading.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talletra.serianumber.ChannelInit;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.TopicListGridViewItemAdapter;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.ScaleGridViewTopic;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.talletra.serianumber.login.IView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承BaseActivity
 */
public class TopicListActivity extends BaseActivity implements IView {

    public static final String NID = "nid";
    public static final String INTENT_ID = "intent_id";
    public static final String INTENT_TITLE = "intent_title";
    /**
     * Page size: each request asks for this many items, and start and page always advance together
     * by one page.
     */
    public static final int COUNT = 40;
    public static final String FLAG = "2";
    private final static int GET_CONTENT_BASE_BEAN_FAILURE = 102;
    private final static int GET_CONTENT_BASE_BEAN_SUCCESS = 101;
    private ContentListBean contentListBean;
    private LinearLayout mLoadingLayout;
    private ImageView mLoadImage;
    private AnimationDrawable mAnimationDrawable;
    private ScaleGridViewTopic mGridView;
    private TopicListGridViewItemAdapter mGridViewdapter;
    private LinearLayout mNetWorkErrorLayout;
    /**
     * start is the 1-based offset of the next request and page is its page number. While requests
     * succeed, start equals (page - 1) * COUNT + 1, so page 3 means start 81.
     */
    private int page = 1; // 为了做分页
    private int start = 1; // 开始
    /**
     * Replaced by the total from each reply; it stays 1 until the first reply arrives.
     */
    private int totalCount = 1;// 总数
    /**
     * Collects the items of every reply in arrival order. The adapter receives this same list, so
     * click positions index straight into it.
     */
    private List<ContentInfoBean> contentList = new ArrayList<ContentInfoBean>();
    /**
     * Set from the first request until the last range arrives or a request fails; the selection
     * listener does nothing while it is true.
     */
    private boolean isLoading;
    private String mCatagoryId;
    private String mCatagoryTitle;
    /**
     * Empty unless the Intent supplies a value. It is appended to the request URL and, with
     * "-topicl" added, forwarded to the detail screen.
     */
    private String datadotting = "";
    private String nid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_activity_layout);
        // The extras must be read before init(), because fetchListData already uses mCatagoryId
        // and datadotting.
        mCatagoryId = getIntent().getStringExtra(INTENT_ID);
        mCatagoryTitle = getIntent().getStringExtra(INTENT_TITLE);
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        Log.v("devlog", mCatagoryId + "---TOPmCatagoryId");
        Log.v("devlog", mCatagoryTitle + "---TOPmCatagoryTitle");
        nid = getIntent().getStringExtra(NID);
        super.initBaseActivity();
        super.setBaseTitle(mCatagoryTitle);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls pair with the page-end and pause calls in onPause.
        MobclickAgent.onPageStart("TopicListActivity");
        MobclickAgent.onResume(this);
        ChannelInit init = new ChannelInit();
        init.channelOnResume(this, TopicListActivity.class.getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicListActivity");
        MobclickAgent.onPause(this);
        ChannelInit init = new ChannelInit();
        init.channelOnPause(this, TopicListActivity.class.getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter that fetchListData created for this view.
        PresenterHolder.getInstance().remove(this);
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mLoadImage = (ImageView) findViewById(R.id.loadingTV);
        // The loading image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mLoadImage.getBackground();
        // 获取界面中的网络错误提醒布局
        mNetWorkErrorLayout = (LinearLayout) findViewById(R.id.network_error_linear_layout);
        mGridView = (ScaleGridViewTopic) findViewById(R.id.gridview);
        mGridViewdapter = new TopicListGridViewItemAdapter(this, mGridView);
        mGridView.setAdapter(mGridViewdapter);

        mGridView.setOnAnimateItemSelected(new ScaleGridViewTopic.OnAnimateItemSelectedListener() {

            @Override
            public void OnAnimateItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // When not loading and the selected position is within eight of page * COUNT,
                // start and page advance by one page; with page 2 that is any position from 72 on.
                // No request is sent here: the adapter only gets a new focused offset while the
                // advanced start is still below totalCount.
                if (!isLoading && position >= page * COUNT - 8) {
                    start += COUNT;

                    page += 1;
                    //当请求到的数据总数比请求的开始位置大的时候刷新页面数据
                    if (start < totalCount) {
                        mGridViewdapter.setFocusedPaga((page - 1) * COUNT);
                    }
                } else if (!isLoading && position <= (page - 1) * COUNT) {
                    mGridViewdapter.setFocusedPaga(0);
                    mGridViewdapter.setFocusedItemIndex(position);
                }
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentInfoBean contentInfoBean = contentList.get(position);
                Intent detailIntent = new Intent(TopicListActivity.this, DetailActivity.class);
                detailIntent.putExtra("content_id", contentInfoBean.getContentId());
                detailIntent.putExtra("catalog_id", mCatagoryId);
                detailIntent.putExtra("flag", FLAG);
                detailIntent.putExtra(NID, nid);
                // isxinbao is forwarded only when the launching Intent set it to true.
                if (getIntent() != null && getIntent().getBooleanExtra("isxinbao", false)) {
                    detailIntent.putExtra("isxinbao", true);
                }
                if (!"".equals(datadotting)) {
                    detailIntent.putExtra("datadotting", datadotting + "-topicl");
                }
                startActivity(detailIntent);
            }
        });
    }

    private void initData() {
        // The loading layout is shown and the animation started only when it is not already
        // running, so a repeated call does not restart it.
        if (mAnimationDrawable != null && (!mAnimationDrawable.isRunning())) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            mAnimationDrawable.start();
        }
        fetchListData();

    }

    private void fetchListData() {
        // Set before the request so that the selection listener ignores input until the data has
        // arrived.
        isLoading = true;
        /** 请求专题列表数据 **/
        JSONObject params = new JSONObject();
        try {
            params.put("catalogId", mCatagoryId);
            params.put("channelCode", "");
            params.put("start", start);
            params.put("count", COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The URL ends with datadotting, which is empty unless the Intent supplied one. The
            // last two arguments pass 1 and the current page number.
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.learning.example/client/interface/getContentListByCatalog" + datadotting,
                            params, 1, page);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void handleContentBeanSuccess() {
        // Only the first reply finds the animation running; later replies in the chain skip this
        // step.
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
            mLoadingLayout.setVisibility(View.GONE);
        }
        // Requests consecutive pages until start passes totalCount, then shows everything at
        // once. For example, totalCount 95 gives requests at start 1, 41 and 81. After the third
        // response start is 121 and the grid receives all items.
        start = start + COUNT;
        page++;
        // Integer.parseInt throws NumberFormatException if the reported total is null or not a
        // decimal integer.
        totalCount = Integer.parseInt(contentListBean.getTotalCount());
        if (start <= totalCount) {
            contentList.addAll(contentListBean.getContentList());
            fetchListData();
        } else {
            contentList.addAll(contentListBean.getContentList());
            // The grid is made visible and filled only here, after the last range, so it appears
            // once with every page loaded.
            mGridView.setVisibility(View.VISIBLE);
            mGridViewdapter.setItems(contentList);
            mGridViewdapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    private void handleContentBeanFailure() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
            mLoadingLayout.setVisibility(View.GONE);
        }
        // The error layout stays visible; nothing in this class hides it again or retries the
        // request.
        mNetWorkErrorLayout.setVisibility(View.VISIBLE);
        // Rolls page and start back one page to undo the advance made by the last success. For
        // example, a failed second request (page 2, start 41) returns to page 1, start 1. If the
        // first request fails, page becomes 0 and is kept, because only negatives reset; start
        // becomes -39 and resets to 1.
        page--;
        if (page < 0) {
            page = 1;
        }
        start = start - COUNT;
        if (start < 0) {
            start = 1;
        }
        isLoading = false;
    }

    @Override
    public void onSuccess(String result, int... statusCode) {
        // The parsed bean is stored in a field because handleContentBeanSuccess reads it straight
        // away.
        contentListBean = GetJsonToJavaBean.getInstance().transition(result, ContentListBean.class);
        handleContentBeanSuccess();
    }

    @Override
    public void onFailure(int... statusCode) {
        handleContentBeanFailure();
    }
}
