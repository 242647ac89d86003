/*
 * Shows the content items of one catalog as a horizontal, D-pad navigable list over a background
 * image, and opens a detail screen for the chosen item. onCreate reads the background URL, catalog
 * id and tracking suffix from the intent. The background image is loaded first, and either of its
 * callbacks starts the list request. Each list response comes back through the IView callbacks, is
 * parsed into mListBean and handed to mHandler, which keeps requesting pages of COUNT items until
 * the total is reached. Only after the last page is the adapter built and its click and focus
 * listeners attached, so contentList, start and page carry state across all page requests.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.CattlePeopleLectureAdapter;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.SpaceItemDecoration;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:三级目录内容
 */
public class CattlePeopleLectureDetailActivity extends CattleActivity implements IView {
    //title
    public static final String INTENT_TITLE = "intent_title";
    public static final String CATALOG_ID = "catalog_id";
    public static final String FLAG = "2";
    public static final String URL = "url";
    public static final String TYPE = "type";
    public static final String CATALOG_ID2 = "catalog_id2";
    public static final String CATALOG_ID3 = "catalog_id3";
    public static final String CATALOG_ID1 = "catalog_id1";
    public static final String NID = "nid";
    public static final String CATTLE_BG2 = "cattle_bg2";
    public static final String CATALOG_LIST_ID = "catalog_list_id";
    public static final String CATALOG_DETAIL_ID = "catalog_detail_id";
    public static final String URL_NAME = "url_name";
    private int page = 1;
    /**
     * start is the 1-based offset sent as the request's "start" field and moves by COUNT after
     * each successful page; totalCount is replaced from every response; page is counted alongside
     * but is not sent.
     */
    private int start = 1;
    private int totalCount = 1;
    //分页查询每页的count值
    public static final int COUNT = 20;

    private String nid;
    private RecyclerView mRecyclerView;
    private CattlePeopleLectureAdapter mAdapter;
    private LinearLayout mNetWorkErrorLayout;
    private List<ContentInfoBean> contentList = new ArrayList<>();
    private ContentListBean mListBean;
    private String cattle_detail_bg;
    private String catalogId1;
    private String catalogId2;
    private String catalogId3;
    private int type;
    private String url_name;
    private String mCatagoryId;
    private String originalPicName;
    private Drawable mDrawable;
    private String bgImageUrl;
    private String cattledetail;
    private boolean mIsStarBaby;
    private RelativeLayout relativeLayout;
    /**
     * Tracking suffix from the intent, kept as an empty string when the extra is absent; it is
     * appended to the list URL and, with "-cpltd" added, passed on to the detail screen.
     */
    private String datadotting = "";
    /**
     * Arrow hints that show whether more items lie off-screen to the left or right; they are
     * driven by the scroll listener and by handleContentBeanSuccess.
     */
    private ImageView imageleft, imageright;
    //handler
    private static final int FLAG_REQUEST_DATA = 1;
    private static final int FLAG_REQUEST_IMAGE = 2;
    private static final int GET_CONTENT_BASE_BEAN_SUCCESS = 101;
    private static final int GET_CONTENT_BASE_BEAN_FAILURE = 102;
    private static final int GET_BACKGOUND_IMAGE_SUCCESS = 103;
    private static final int GET_BACKGOUND_IMAGE_FAILURE = 104;
    private LoadingDialog loaddialog;
    /**
     * List results are routed through this handler so the list, dialog and error-layout updates
     * run on the looper of the thread that created the activity, which is the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the two content-bean codes are handled; other message codes are ignored.
            switch (msg.what) {
                case GET_CONTENT_BASE_BEAN_SUCCESS:
                    handleContentBeanSuccess();
                    break;
                case GET_CONTENT_BASE_BEAN_FAILURE:
                    handleContentBeanFailure();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cattle_people_lecture_details_layout);
        bgImageUrl = getIntent().getStringExtra(URL);
        // Forwarded unchanged to DetailActivity when an item is clicked.
        mIsStarBaby = getIntent().getBooleanExtra("isxinbao", false);
        cattledetail = getIntent().getStringExtra(CATALOG_DETAIL_ID);//传递进来的目录3的id.
        Log.v("lecture",bgImageUrl+"----url");
        Log.v("lecture",cattledetail+"----cattledetail");
        // The null check keeps datadotting as "" so that URL concatenation and the equals check in
        // initEvent never see null.
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        // Order matters: the dialog must exist before initData shows it, and the views must be
        // bound before the image callback uses relativeLayout.
        loadingdialog();
        initView();
        initData();
    }
    private void initView() {
        mNetWorkErrorLayout = (LinearLayout) findViewById(R.id.network_error_linear_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        relativeLayout = (RelativeLayout) findViewById(R.id.cattle_detail_bg);
        imageleft = (ImageView) findViewById(R.id.image_left);
        imageright = (ImageView) findViewById(R.id.image_right);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        //给RecyclerView设置LayoutManager
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        // Lets the list items take D-pad focus before the RecyclerView itself does.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isShowTop = false;
            boolean isShowBottom = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Arrows are only managed when there are more than three items, the same threshold
                // used when the list is first shown.
                if (manager.getItemCount() > 3) {
                    // While the last item is fully visible, the right arrow is hidden. Any other
                    // scroll position shows it again and clears isShowTop.
                    int position = manager.findLastCompletelyVisibleItemPosition();
                    if (position == manager.getItemCount() - 1) {
                        if (!isShowTop) {
                            imageright.setVisibility(View.INVISIBLE);
                        }
                        isShowTop = true;
                    } else {
                        imageright.setVisibility(View.VISIBLE);
                        isShowTop = false;
                    }

                    // Mirror of the check above: the left arrow is hidden while the first item is
                    // fully visible.
                    int positionleft = manager.findFirstCompletelyVisibleItemPosition();
                    if (positionleft == 0) {
                        if (!isShowBottom) {
                            imageleft.setVisibility(View.INVISIBLE);
                        }
                        isShowBottom = true;
                    } else {
                        imageleft.setVisibility(View.VISIBLE);
                        isShowBottom = false;
                    }
                }
            }
        });
    }
    private int postion;
    private void initEvent() {
        mAdapter.setOnItemClickLitener(new CattlePeopleLectureAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position can index contentList directly because the adapter was built from
                // this same list.
                ContentInfoBean mContentInfoBean = contentList.get(position);
                Intent intent = new Intent(CattlePeopleLectureDetailActivity.this, DetailActivity.class);
                intent.putExtra("content_id", mContentInfoBean.getContentId());
                intent.putExtra("isxinbao", mIsStarBaby);//判断是否是新宝宝
                // For example, a suffix "abc" reaches the detail screen as "abc-cpltd"; with no
                // suffix, the extra is not set.
                if (!"".equals(datadotting))//判断Datadotting是否为空
                    intent.putExtra("datadotting", datadotting + "-cpltd");
                startActivity(intent, ActivityAnimationType.ActivityAnim);
            }
        });
        mAdapter.setOnItemFocusChange(new CattlePeopleLectureAdapter.OnItemFocusChange() {
            @Override
            public void onFocusChange(View v, int position) {
                // Remembered so dispatchKeyEvent can put focus back on this item.
                postion=position;
            }
        });
    }

    protected void initData() {
        // The dialog stays up until the last page is shown, the total count is "0", or a failure
        // is handled.
        loaddialog.show();
        fetchBackgroundImg();
    }

    private void fetchListDatas() {
        try {
            // The reply arrives in onSuccess or onFailure with FLAG_REQUEST_DATA as flag[0], which
            // selects the list handling.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://api.example/client/interface/getContentListByCatalog"+datadotting, getListJson(), FLAG_REQUEST_DATA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private JSONObject getListJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", cattledetail);
            json.put("channelCode", "");
            // The first request uses start 1; later pages use 21, 41 and so on.
            json.put("start", start);
            json.put("count", COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The list request is started from onResourceReady or onLoadFailed, so the first page waits
     * for the background image load to finish.
     */
    private void fetchBackgroundImg() {
        Glide.with(this).load(bgImageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable glideDrawable, Transition<? super Drawable> glideAnimation) {
                relativeLayout.setBackgroundDrawable(glideDrawable);
                fetchListDatas();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                fetchListDatas();
            }
        });
    }
    private void handleContentBeanSuccess() {
        // Example with a total of 45: start goes from 1 to 21, which is at most 45, so another
        // page is fetched. Then it goes to 41 and another page is fetched. Then it goes to 61 and
        // the list is shown, after three requests in all.
        start = start + COUNT;
        page = page + 1;
        totalCount = Integer.parseInt(mListBean.getTotalCount());
        //分页
        if (start <= totalCount) {
            contentList.addAll(mListBean.getContentList());
            fetchListDatas();
        } else {
            contentList.addAll(mListBean.getContentList());
            // The adapter is created once, over the complete list, and initEvent must run after
            // this because it attaches listeners to mAdapter.
            mAdapter = new CattlePeopleLectureAdapter(this, contentList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            initEvent();
            // onScrolled has not fired yet, so the right arrow is shown here when the items can
            // overflow.
            if (contentList.size() > 3) {
                imageright.setVisibility(View.VISIBLE);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            loaddialog.cancel();
        }
    }

    private void handleContentBeanFailure() {
        loaddialog.cancel();
        mNetWorkErrorLayout.setVisibility(View.VISIBLE);
        // Rolls the counters back by one page, clamped at the bottom. For example, a failure while
        // start is 1 gives -19, which is reset to 1.
        page = page - 1;
        if (page < 0) {
            page = 1;
        }
        start = start - COUNT;
        if (start < 0) {
            start = 1;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super runs first, so any focus move caused by this key has already happened when
        // getCurrentFocus is read.
        boolean fouces=super.dispatchKeyEvent(event);
        View view=getCurrentFocus();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            // A right key press that leaves nothing focused restores focus to the last item that
            // had it; findViewByPosition returns null when that item is not currently laid out.
            if (view==null) {
                //焦点丢失时恢复到上次获得焦点的条目
                LinearLayoutManager manager = (LinearLayoutManager)
                        mRecyclerView.getLayoutManager();
                if (manager != null) {
                    View itemView = manager.findViewByPosition(postion);
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
                }
            }
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // A left key press always re-requests focus on the remembered item when its
                    // view is attached, whatever currently has focus.
                    LinearLayoutManager manager = (LinearLayoutManager)
                            mRecyclerView.getLayoutManager();
                    View itemView = manager.findViewByPosition(postion);
                    if (itemView != null) {
                        itemView.requestFocus();
                    }
        }
        Log.d("focused",""+view);
        // The result from super is returned, so the refocusing does not change whether the event
        // counts as handled.
        return fouces;
    }
    private void loadingdialog() {
        loaddialog = new LoadingDialog(this);
    }
    @Override
    public ActivityAnimationType getActivityFinishAnimationType() {
        //返回finish动画
        return ActivityAnimationType.TaskAnim;
    }

    @Override
    public void onSuccess(String result, int... flag) {
        // flag[0] is the request code given to fetchData; only the list request is handled.
        switch (flag[0]) {
            case FLAG_REQUEST_DATA:
                fetListDataSuccess(result);
                break;
            default:
                break;
        }
    }

    private void fetListDataSuccess(String result) {
        ContentListBean bean = GetJsonToJavaBean.getInstance().transition(result, ContentListBean.class);
        mListBean = bean;
        // A response without a content list is treated like a network failure and shows the error
        // layout.
        if (bean.getContentList() == null) {
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
        } else {
            // A total count of "0" shows a toast saying the topic has been removed, closes the
            // dialog and never builds the list.
            if (bean.getTotalCount().equals("0")) {
                ToastUtil.showToast(this, "该专题已下架");
                loaddialog.cancel();
            } else {
                mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_SUCCESS);
            }
        }
    }

    @Override
    public void onFailure(int... flag) {
        // A failed list request goes through the handler to the same failure path as an empty
        // response.
        switch (flag[0]) {
            case FLAG_REQUEST_DATA:
                mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
                break;
            default:
                break;
        }
    }
}
