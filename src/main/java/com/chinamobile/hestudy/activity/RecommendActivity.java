/*
 * Shows a topic catalog's recommended reading list: onCreate reads the catalog id and tracking
 * suffix from the intent, then initData opens a loading dialog and requests the catalog info.
 * Network results arrive through the IView callbacks onSuccess and onFailure, which tell the two
 * requests apart by code[0] and post a message code to mHandler, so each UI change runs in
 * handleMessage. When the catalog info succeeds, the first child catalog's id and cover image are
 * taken. The content list is then requested and the background is loaded with Glide. A successful
 * list builds up to five rows that open DetailActivity, and any failure closes the dialog and
 * inflates the network error stub.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.CoverImageInfoBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读本界面
 */
public class RecommendActivity extends BaseActivity implements IView {

    /**
     * Message codes posted to mHandler; each value is matched by exactly one case in
     * handleMessage, so a new code needs both a constant and a case.
     */
    private static final int GET_CONTENT_LIST_BEAN_SUCCESS = 101;
    private static final int GET_CONTENT_LIST_BEAN_FAULURE = 102;
    // The special feature are removed
    private static final int THE_SPECIAL_FEATURE_ARE_REMOVED = 103;

    private static final int GET_BACKGOUND_IMAGE_SUCCESS = 104;
    private static final int GET_BACKGOUND_IMAGE_FAILURE = 105;
    private static final int GET_CONTENT_BASE_BEAN_SUCCESS = 106;
    private static final int GET_CONTENT_BASE_BEAN_FAILURE = 107;
    /**
     * Page size sent as "count" with the content list request; handleGetContentBeanSuccess still
     * shows at most five of the returned items.
     */
    private static final int COUNT = 6;
    public static final String CATALOG_ID = "catalog_id";
    public static final String CHILD_CATALOG_ID = "child_catalog_id";
    public static final String CARTOON_BG = "cartoon_bg1";
    public static final String NID = "nid";
    /**
     * Sent as the "flag" extra to DetailActivity from every list row.
     */
    public static final String FLAG = "2";
    /**
     * Items are appended on each list success and never cleared, so rows are built from the front
     * of the accumulated list.
     */
    private List<ContentInfoBean> mContentInfoBeanList = new ArrayList<ContentInfoBean>();
    private String catalogId;
    private String childCatalogId;
    private String nid;

    private String bgImageUrl;

    /**
     * Sent as "start" in the content list request; nothing shown here changes it, so only that one
     * page is asked for.
     */
    private int start = 1;

    private LayoutInflater mLayoutInflater;
    private ContentListBean mContentListBean;

    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeLayout;
    private LoadingDialog mLoadingDialog;
    private Drawable mBackgroundDrawable;
    private TopicCataloginfoBean topicCataloginfoBean;
    private Button orderBtn;
    /**
     * Layout value from the catalog info; a non-null value shows the order button and is sent as
     * "nid" in the pay request.
     */
    private String layout;
    /**
     * Tracking suffix appended to both request URLs and, with "-rmd" added, forwarded to
     * DetailActivity; an empty value means neither happens.
     */
    private String datadotting = "";

    /**
     * Created while the activity is constructed, so it is bound to that thread's looper and every
     * handle method below runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 成功获取内容的相关信息
            case GET_CONTENT_LIST_BEAN_SUCCESS:
                handleGetContentBeanSuccess();
                break;
            // 不能获取内容的相关信息
            case GET_CONTENT_LIST_BEAN_FAULURE:
                handleGetContentListBeanFailure();
                break;
            // 点击专题后该专题被下架
            case THE_SPECIAL_FEATURE_ARE_REMOVED:
                handleNoFeatureIsAvailable();
                break;
            // 获取背景Drawble成功
            case GET_BACKGOUND_IMAGE_SUCCESS:
                handleGetBackgroundImgSuccess();
                break;
            // 获取背景Drawble失败
            case GET_BACKGOUND_IMAGE_FAILURE:
                handleGetBackgroundImgFailure();
                break;
            case GET_CONTENT_BASE_BEAN_SUCCESS:
                handleGetContentBaseBeanSuccess();
                break;
            case GET_CONTENT_BASE_BEAN_FAILURE:
                handleGetContentBaseBeanFailure();
                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default window background, kept whenever the remote background image is not applied.
        getWindow().setBackgroundDrawableResource(R.drawable.bg);
        setContentView(R.layout.topic_cartoon_list_activity_layout);
        catalogId = getIntent().getStringExtra(CATALOG_ID);
        // Only a non-null extra replaces the "" default, which keeps the later `"".equals` check
        // and URL concatenation free of "null".
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        childCatalogId = getIntent().getStringExtra(CHILD_CATALOG_ID);
        nid = getIntent().getStringExtra(NID);
        bgImageUrl = getIntent().getStringExtra(CARTOON_BG);
        init();
    }

    /**
     * The views must be found before initData, because request results use orderBtn, mLinearLayout
     * and mRelativeLayout.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mRelativeLayout = (RelativeLayout) findViewById(R.id.recommand_cartoon);
        mLinearLayout = (LinearLayout) findViewById(R.id.cartoon_container);
        mLayoutInflater = LayoutInflater.from(this);
        orderBtn = (Button) findViewById(R.id.order);
        // The pay request uses the current value of layout, which is null until the catalog info
        // has been parsed; the button is only made visible once layout is non-null.
        orderBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                ChannelPay pay = new ChannelPay();
                HashMap<String, String> mMap = new HashMap<String, String>();
                mMap.put("pay_type", "1");
                mMap.put("nid", layout);
                pay.getChannelpay(RecommendActivity.this, mMap, new GetPayInfofromChannel() {
                    
                    @Override
                    public void onSuccess(String result, HashMap<String, String> mMap) {
                     
                    }
                    
                    @Override
                    public void onError(int error_code, HashMap<String, String> mMap) {
                     
                    }
                });
            }
        });
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        // An empty or missing catalog id skips every request and goes straight to the error stub.
        if (!TextUtils.isEmpty(catalogId)) {
            Log.v("devlog",catalogId+"---catalogId");
            fetchCatalogInfo();
        } else {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
            viewStub.inflate();
        }
    }

    /**
     * Called only after the child catalog id and background URL are both known; the two loads run
     * independently.
     */
    private void fetchAllData() {
        getContentListByCatalog();
        fetchBackgroundImg();
    }

    /**
     * 获取背景图片
     */
    private void fetchBackgroundImg() {
        // With no URL nothing is posted, and the window keeps the drawable set in onCreate.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    mBackgroundDrawable = new BitmapDrawable(getResources(), resource);
                    // The success message is sent only from onResourceReady; no other path posts
                    // either background message.
                    mHandler.sendEmptyMessage(GET_BACKGOUND_IMAGE_SUCCESS);
                }
            };
            Glide.with(this).asBitmap().load(bgImageUrl).into(target);
        }
    }

    /**
     * 内容列表获取成功后生成列表项（最多5条）
     */
    private void handleGetContentBeanSuccess() {
        // The bean was parsed in onSuccess, and the content list message is posted only when
        // getContentList() is non-null.
        mContentInfoBeanList.addAll(mContentListBean.getContentList());
        // Shows at most five rows: six returned items give five rows, three give three.
        int n = 5;
        n = Math.min(n, mContentInfoBeanList.size());
        for (int i = 0; i < n; i++) {
            View convertView = mLayoutInflater.inflate(R.layout.topic_cartoon_list_item, mLinearLayout, false);
            View itemView = convertView.findViewById(R.id.item);
            TextView viewTitle = (TextView) convertView.findViewById(R.id.item_title);
            viewTitle.setText(mContentInfoBeanList.get(i).getContentName());
            // The content id is stored on the row itself, and the click listener reads it back
            // with v.getTag(), so one listener body serves every row.
            itemView.setTag(mContentInfoBeanList.get(i).getContentId());
            mLinearLayout.addView(convertView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RecommendActivity.this, DetailActivity.class);
                    intent.putExtra("content_id", v.getTag().toString());
                    intent.putExtra("catalog_id", catalogId);
                    intent.putExtra("flag", FLAG);
                    intent.putExtra("nid", nid);
                    if (getIntent() != null) {
                        // The isxinbao flag is forwarded only when this activity was itself
                        // started with it set to true.
                        if (getIntent().getBooleanExtra("isxinbao", false) == true) {
                            intent.putExtra("isxinbao", true);
                        }
                    }
                    if (!"".equals(datadotting)) {
                        // For example, a suffix of "abc" reaches DetailActivity as "abc-rmd".
                        intent.putExtra("datadotting", datadotting + "-rmd");
                    }
                    startActivity(intent);
                }
            });
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The list container appears only here, after rows exist, and the order button then
        // becomes focusable.
        mRelativeLayout.setVisibility(View.VISIBLE);
        orderBtn.setFocusable(true);
    }

    private void handleGetContentListBeanFailure() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
        viewStub.inflate();
    }

    /**
     * Runs after onSuccess has confirmed that getCatalogInfo() is non-null; a null or empty
     * children list is treated as a failure.
     */
    private void handleGetContentBaseBeanSuccess() {
        // 通过getCatalogInfo获取第一个子目录的id和背景图
        if (topicCataloginfoBean != null && topicCataloginfoBean.getCatalogInfo().getChildren() != null 
                && topicCataloginfoBean.getCatalogInfo().getChildren().size() > 0) {
            
             childCatalogId = topicCataloginfoBean.getCatalogInfo().getChildren()
             .get(0).getCatalogId();
             // Only the first child is used, both for the content list id and for the background
             // image.
             List<CoverImageInfoBean> mCoverImageInfoBeans = topicCataloginfoBean
             .getCatalogInfo().getChildren().get(0).getCoverImages();
             
             // Without cover images, bgImageUrl keeps the value from the intent extra.
             if(mCoverImageInfoBeans!=null&&mCoverImageInfoBeans.size()>0){
                 bgImageUrl = topicCataloginfoBean.getCatalogInfo().getChildren()
                         .get(0).getCoverImages().get(0).getImageUrl();
                 LogUtil.v("ImageDownLoader1", "步骤二："+childCatalogId);
                 LogUtil.v("ImageDownLoader1", "步骤二："+bgImageUrl);
                
             }
             
             // Both values are required: a null background URL stops the list request too and
             // shows the error stub.
             if (childCatalogId != null && bgImageUrl != null) {
             fetchAllData();
             } else {
             if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
             mLoadingDialog.dismiss();
             }
             ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
             viewStub.inflate();
             }
             
        } else {
            handleGetContentBaseBeanFailure();
        }
    }

    private void handleGetContentBaseBeanFailure() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
        viewStub.inflate();
    }

    /**
     * 根据子目录ID获取内容列表
     */
    private void getContentListByCatalog() {
        // Put failures are only printed, so the request still goes out with whatever fields were
        // set.
        JSONObject json = new JSONObject();

        try {
            json.put("catalogId", childCatalogId);
            json.put("channelCode", "");
            json.put("start", start);
            json.put("count", COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Request code 1 matches the content list branches in onSuccess and onFailure; an
            // IOException here is only printed, so the loading dialog stays open.
            PresenterHolder.getInstance().createPresenter(this)
            .fetchData("http://m.studyapp.example/client/interface/getContentListByCatalog" + datadotting, json, 1, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void fetchCatalogInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Request code 0 matches the catalog info branches in onSuccess and onFailure.
            PresenterHolder.getInstance().createPresenter(this)
            .fetchData("http://m.studyapp.example/client/interface/getCatalogInfo" + datadotting, json, 0, 0);
        } catch (IOException e) {
            e.printStackTrace();
            // Posting the failure here closes the loading dialog and shows the error stub when the
            // request cannot be sent.
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
        }
    }

    /**
     * 处理获取背景Drawble成功
     */
    private void handleGetBackgroundImgSuccess() {
        // A null drawable falls through to the failure handler, which leaves the current
        // background unchanged.
        if (mBackgroundDrawable != null) {
            getWindow().setBackgroundDrawable(mBackgroundDrawable);
        } else {
            handleGetBackgroundImgFailure();
        }
    }

    /**
     * 处理获取背景Drawble失败(此时不做任何改变)
     */
    private void handleGetBackgroundImgFailure() {
    }

    /**
     * Reached when the list reports a total count of "0". Only the dialog is closed and the toast
     * shown: no rows, no error stub, and the container stays hidden.
     */
    private void handleNoFeatureIsAvailable() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ToastUtil.showToast(this, "该专题已下架");
    }

    @Override
    public void onSuccess(String data, int... code) {
        Log.v("mgxm",data+"-------data");
        // Catalog info result: layout is read first so the order button can be shown before the
        // handler runs.
        if (code[0] == 0) {
            topicCataloginfoBean = GetJsonToJavaBean.getInstance().transition(data, TopicCataloginfoBean.class);
            if (topicCataloginfoBean != null && topicCataloginfoBean.getCatalogInfo() != null) {
                layout = topicCataloginfoBean.getCatalogInfo().getLayout();
            }
            // layout keeps any earlier value if this parse yields no catalog info.
            if(layout!=null){
                orderBtn.setVisibility(View.VISIBLE);
                
            }
            if (topicCataloginfoBean != null && topicCataloginfoBean.getCatalogInfo() != null) {
                mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_SUCCESS);
            } else {
                mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
            }

        }
        // Content list result: a null bean or list is a failure, a total count equal to the string
        // "0" means the topic was removed, and anything else builds the rows.
        if (code[0] == 1) {
            mContentListBean = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
            if (mContentListBean == null || mContentListBean.getContentList() == null) {
                mHandler.sendEmptyMessage(GET_CONTENT_LIST_BEAN_FAULURE);
            } else {
                if ("0".equals(mContentListBean.getTotalCount())) {
                    mHandler.sendEmptyMessage(THE_SPECIAL_FEATURE_ARE_REMOVED);
                } else {
                    mHandler.sendEmptyMessage(GET_CONTENT_LIST_BEAN_SUCCESS);
                }

            }
        }
    }

    @Override
    public void onFailure(int... code) {
        // Codes other than 0 and 1 are ignored, so no message is posted and the dialog is not
        // closed.
        if (code[0] == 1) {
            mHandler.sendEmptyMessage(GET_CONTENT_LIST_BEAN_FAULURE);
        } else if (code[0] == 0) {
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from PresenterHolder, which created its presenter in the two fetch
        // methods.
        PresenterHolder.getInstance().remove(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The channel is told of each pause and resume under this class's name; a new ChannelInit
        // is made for every call.
        ChannelInit channel = new ChannelInit();
        channel.channelOnPause(RecommendActivity.this, RecommendActivity.class.getName());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ChannelInit channel = new ChannelInit();
        channel.channelOnResume(RecommendActivity.this, RecommendActivity.class.getName());
    }
}
