/*
 * Shows a screen of three head images that rotate in turn once loaded; clicking opens either a
 * teacher's catalog screen or a content detail screen. Loading is a chain. A catalog-info request
 * stores a background URL in preferences, Glide draws that background, and a catalog-list request
 * then supplies three catalogs whose cover images and ids drive three content-list requests.
 * Network results come through the IView callbacks or OkHttp callbacks and become messages on
 * mHandler, so UI work runs on the main thread. A worker thread posts a rotation message every two
 * seconds to a second main-looper handler, and the shared index field, guarded by the activity
 * monitor, pauses or restarts that cycle on focus changes and clicks.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.app.AppConstant;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.Image3D;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**牧牛人讲坛**/
public class CattlePeopleLectureActivity extends CattleActivity implements IView {

    public static final String FLAG = "2";

    public static final int TYPE = 2;
    
    public static final String CATALOG_ID = "catalog_id"; // 传参 key名称

    public static final String NID = "nid";

    public static final String CATTLE_BG1 = "cattle_bg1";

    public static final String INTENT_TITLE = "intent_title";

    public static final String TEACHER_ID = "teacher_id";

    public static final int TEACHRT_TYPE1 = 3;
    public static final int TEACHRT_TYPE2 = 4;
    public static final int TEACHRT_TYPE3 = 5;

    public static final String URL = "url";

    private static final int GET_BACKGOUND_IMAGE_SUCCESS = 102;
    private static final int GET_BACKGOUND_IMAGE_FAILURE = 103;

    /**
     * Message codes from 104 to 111 are dispatched by mHandler. Each teacher slot has its own
     * success and failure code, but all three failure codes lead to the same error screen.
     */
    private static final int GET_CONTENT_BASE_BEAN_SUCCESS = 104;
    private static final int GET_CONTENT_BASE_BEAN_FAILURE = 105;

    private static final int GET_TEACHER_SHOW_SUCCESS1 = 106;
    private static final int GET_TEACHER_SHOW__FAILURE1 = 107;

    private static final int GET_TEACHER_SHOW_SUCCESS2 = 108;
    private static final int GET_TEACHER_SHOW__FAILURE2 = 109;

    private static final int GET_TEACHER_SHOW_SUCCESS3 = 110;
    private static final int GET_TEACHER_SHOW__FAILURE3 = 111;

    /**
     * Created in onCreate before init, because initData shows it at once. It is cancelled on the
     * failure paths and after the third content list arrives.
     */
    private LoadingDialog loaddialog;
    
    private String mCatagoryId; // 栏目id
    private String mCatagoryTitle; // 栏目title
    private boolean mIsStarBaby; // 是否星宝

    private LinearLayout mNetWorkErrorLayout;

    private RelativeLayout cattlebg;
    private RelativeLayout cattle;

    private LinearLayout layout;

    private String bgurl;
    private Drawable mDrawable;

    private ImageView mImageView1 = null;
    private ImageView mImageView2 = null;
    private ImageView mImageView3 = null;

    private List<ContentInfoBean> contentList1 = new ArrayList<ContentInfoBean>();

    private List<ContentInfoBean> contentList2 = new ArrayList<ContentInfoBean>();

    private List<ContentInfoBean> contentList3 = new ArrayList<ContentInfoBean>();

    private Drawable headTeachersDrawable1;
    private Drawable headTeachersDrawable2;
    private Drawable headTeachersDrawable3;

    private View mContainer = null;// 容器宽度和高度
    /**
     * Holds the three item layouts in slot order; initView gives each one the shared click and
     * focus listeners.
     */
    private Vector<View> itemViews = new Vector<View>();
    /**
     * Pivot for the 3D rotation, recomputed from mContainer's size on every rotation message.
     */
    float mCenterX = 0;
    float mCenterY = 0;

    /**
     * Content id of the first entry in each teacher's content list, passed as content_id when the
     * matching item layout is clicked. It stays null until that list loads.
     */
    private String show1;
    private String show2;
    private String show3;

    private String show;

    /**
     * Rotation state shared with the worker thread: 1, 2 and 3 name the image to rotate next, and
     * 4 pauses the cycle. UI writes mostly go through the activity's monitor, matching the
     * worker's synchronized read.
     */
    private int index = 1;

    /**
     * Loop flag for the rotation thread. It is volatile so the false written in onDestroy is seen
     * by the worker without locking.
     */
    private volatile boolean bl = true;

    /**
     * Main-looper handler that runs the rotations. It is created in initData, so it exists by the
     * time onDestroy clears it.
     */
    private Handler handler;

    /**
     * Bound to the thread that constructs the activity, the main thread, so network callbacks can
     * post results here and have the UI work run in order on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_CONTENT_BASE_BEAN_SUCCESS:
                handleContentBeanSuccess();
                break;
            case GET_CONTENT_BASE_BEAN_FAILURE:
                handleContentBeanFailure();
                break;
            case GET_TEACHER_SHOW_SUCCESS1:
                getteachershowsunccess1();
                break;
            case GET_TEACHER_SHOW__FAILURE1:
                getteachershowfailure();
                break;
            case GET_TEACHER_SHOW_SUCCESS2:
                getteachershowsunccess2();
                break;
            case GET_TEACHER_SHOW__FAILURE2:
                getteachershowfailure();
                break;
            case GET_TEACHER_SHOW_SUCCESS3:
                getteachershowsunccess3();
                break;
            case GET_TEACHER_SHOW__FAILURE3:
                getteachershowfailure();
                break;
            }
        }
    };

    /**
     * Rebuilt for each rotation message around whichever head image is current.
     */
    private Image3D image;
    private ImageView mImageView;

    private List<ContentInfoBean> contentList = new ArrayList<ContentInfoBean>();

    /**
     * Rotation worker. It is created after the catalog list is validated but started only when the
     * third content list succeeds, so it may still be null in onDestroy.
     */
    private Thread rotate;
    
    /**
     * Tracking suffix taken from the launching intent. It is appended to request URLs and, with
     * -cpl added, forwarded to screens opened from here. Empty means no suffix.
     */
    private String datadotting = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cattle_people_lecture_layout);
        
        // Sent as catalogId in the catalog-list request; a missing extra leaves it null.
        mCatagoryId = getIntent().getStringExtra(CATALOG_ID);
        mIsStarBaby = getIntent().getBooleanExtra("isxinbao", false);
        // Only a non-null extra replaces the empty default, so the later URL concatenation never
        // adds the text null.
        if(getIntent().getStringExtra("datadotting") != null){
        	datadotting = getIntent().getStringExtra("datadotting");
        }
        // The dialog must exist before init, since initData shows it right away.
        loadingdialog();
        init();
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    protected void onDestroy() {
        // bl is cleared before the interrupt. The interrupt wakes the sleeping worker, its catch
        // block swallows the exception, and the loop then sees bl false and exits.
        bl = false;
        if (rotate != null) {
            rotate.interrupt();
        }
        // Drops any rotation messages already queued, so no Image3D rotation runs after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    private void init() {
        initView();
        // initView must run first so the image views and listeners exist before any response can
        // reach them.
        initData();
    }

    private void initData() {
        this.loaddialog.show();
        // Starts the loading chain with request code 2; the reply comes back through onSuccess or
        // onFailure with that code.
        fetchBackgroundURL();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Messages 1 to 3 pick which head image the rotation applies to. MyThread sends
                // them in that order.
                case 1:
                    mImageView = mImageView1;
                    break;

                case 2:
                    mImageView = mImageView2;
                    break;

                case 3:
                    mImageView = mImageView3;
                    break;

                case 4:
                    // 焦点在头像上时不旋转
                    return;
                }
                // The division is done in int before widening, so an odd width drops the half: a
                // container 1281 pixels wide gives a pivot x of 640.0.
                mCenterX = mContainer.getWidth() / 2;
                mCenterY = mContainer.getHeight() / 2;
                image = new Image3D(mImageView, mContainer, mCenterX, mCenterY);
                image.applyRotation();
            }
        };
    }

    private void initView() {
        mNetWorkErrorLayout = (LinearLayout) findViewById(R.id.network_error_linear_layout);
        cattlebg = (RelativeLayout) findViewById(R.id.cattle_bg);
        cattle = (RelativeLayout) findViewById(R.id.course_plate);
        layout = (LinearLayout) findViewById(R.id.head_teachers);

        mImageView1 = (ImageView) findViewById(R.id.imageView1);
        mImageView2 = (ImageView) findViewById(R.id.imageView2);
        mImageView3 = (ImageView) findViewById(R.id.imageView3);

        // Order matters, because item_layout_1 to 3 pair with show1 to show3 in the click
        // listener.
        itemViews.add(findViewById(R.id.item_layout_1));
        itemViews.add(findViewById(R.id.item_layout_2));
        itemViews.add(findViewById(R.id.item_layout_3));
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            view.setOnClickListener(onClickListener);
            view.setOnFocusChangeListener(onFocusChangeListener);
        }

        mContainer = findViewById(R.id.container);

        // Head images share the click listener with the item layouts; the listener tells them
        // apart by view id.
        mImageView1.setOnClickListener(onClickListener);
        mImageView2.setOnClickListener(onClickListener);
        mImageView3.setOnClickListener(onClickListener);

        // Focusing a head image sets index to 4, so the worker stops posting rotations, and starts
        // an endless fade on that image. Losing focus only stops the fade. Rotation resumes when
        // an item layout next gains focus.
        mImageView1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Same monitor the worker holds while reading and advancing index.
                    synchronized (CattlePeopleLectureActivity.this) {
                        index = 4;
                    }
                    mImageView1.clearAnimation();
                    setFlickerAnimation(mImageView1);
                } else {
                    mImageView1.clearAnimation();
                }
            }
        });

        mImageView2.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    synchronized (CattlePeopleLectureActivity.this) {
                        index = 4;
                    }
                    mImageView2.clearAnimation();
                    setFlickerAnimation(mImageView2);
                } else {
                    mImageView2.clearAnimation();
                }
            }
        });

        mImageView3.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    synchronized (CattlePeopleLectureActivity.this) {
                        index = 4;
                    }
                    mImageView3.clearAnimation();
                    setFlickerAnimation(mImageView3);
                } else {
                    mImageView3.clearAnimation();
                }
            }
        });

    }

    /***************************
     *            Http 操作
     ***************************************/

    @Override
    public void onSuccess(String data, int... params) {
        // params[0] is the request code passed to fetchData: 1 for the catalog list, 2 for the
        // background catalog info. Other codes are ignored.
        switch (params[0]) {
        case 1:
            fetchListDataSuccess(data);
            break;

        case 2:
            fetchBGURlSuccess(data);
            break;
        }
    }

    @Override
    public void onFailure(int... params) {
        // A failed background request does not stop loading, because fetchBackgroundImg falls back
        // to whatever background URL an earlier success stored in preferences.
        switch (params[0]) {
        case 1:
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
            break;

        case 2:
            fetchBackgroundImg();
            break;
        }
    }

    private void fetchListData() {

        try {
            // Request code 1 routes the reply to fetchListDataSuccess. An IOException here is only
            // logged, and no failure message is posted in that case.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.lecture-host.example/client/interface/getCatalogList"+datadotting, getListDataJson(mCatagoryId), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchListDataSuccess(String data) {
        // A null bean, or a bean without a catalog list, is reported as failure. The size and
        // cover-image checks come later, in handleContentBeanSuccess.
        CatalogInfoBean listBean = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
        catalogListBean = listBean;
        if (catalogListBean == null || catalogListBean.getCatalogList() == null) {
            mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_FAILURE);
        } else {
            this.mHandler.sendEmptyMessage(GET_CONTENT_BASE_BEAN_SUCCESS);
        }
    }

    private void fetchBGURlSuccess(String data) {
        // A parse result without catalog info skips the preference update but still goes on to
        // fetchBackgroundImg, which uses any stored URL.
        TopicCataloginfoBean listBean = GetJsonToJavaBean.getInstance().transition(data, TopicCataloginfoBean.class);
        topicCataloginfoBean = listBean;
        if (topicCataloginfoBean == null || topicCataloginfoBean.getCatalogInfo() == null) {
            fetchBackgroundImg();
            return;
        }
        // Each child whose description equals the fixed marker value overwrites the stored teacher
        // id and background URL, so if several match, the last one wins. The background is that
        // child's second cover image, at index 1.
        for (TopicCataloginfoBean.CatalogInfo catalogInfo : topicCataloginfoBean.getCatalogInfo().getChildren()) {
            if (StringTools.isNotEmpty(catalogInfo.getDescription())
                    && catalogInfo.getDescription().equals("dakahui")) {
                AppPreference.putString(getApplicationContext(), AppConstant.TEACHER_ID, catalogInfo.getCatalogId());
                AppPreference.putString(getApplicationContext(), AppConstant.CATTLE_BG, catalogInfo.getCoverImages().get(1).getImageUrl());
            }
        }
        fetchBackgroundImg();
    }

    /**
     * Shared by both catalog requests, which differ only in the id put here.
     */
    private JSONObject getListDataJson(String catagoryId) {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catagoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /*********************
     * 获取布局背景图URL
     **************************/
    private void fetchBackgroundURL() {
        try {
            // Fixed catalog id for the page background. Request code 2 sends the reply to
            // fetchBGURlSuccess.
            PresenterHolder.getInstance().createPresenter(this)
                    .fetchData("http://m.lecture-host.example/client/interface/getCatalogInfo"+datadotting, getListDataJson("181693"), 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchBackgroundImg() {
        // Reads the URL from preferences rather than from the reply, so this still works after a
        // failed request if an earlier run stored one. An empty value ends the chain with the
        // error layout, and the catalog list is never requested.
        bgurl = AppPreference.getString(this, AppConstant.CATTLE_BG, "");
        if (bgurl.equals("")) {
            mNetWorkErrorLayout.setVisibility(View.VISIBLE);
            this.loaddialog.dismiss();
        } else {
            // A SimpleTarget is used instead of an ImageView target because the image becomes the
            // layout's background drawable.
            Glide.with(this).load(bgurl).into(new SimpleTarget<Drawable>() {

                @Override
                public void onResourceReady(Drawable glideDrawable,
                        Transition<? super Drawable> glideAnimation) {
                    CattlePeopleLectureActivity.this.cattlebg.setBackgroundDrawable(glideDrawable);
                    // The catalog list is requested once the background load has finished, from
                    // here or from onLoadFailed.
                    fetchListData();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    fetchListData();
                }
            });
        }
    }

    /**
     * Set from the catalog-list reply on the callback path and read on mHandler when the success
     * message runs.
     */
    private CatalogInfoBean catalogListBean;

    private TopicCataloginfoBean topicCataloginfoBean;

    /** 获取老师的头像 、背景图等等 **/
    private void handleContentBeanSuccess() {
        // Validates before indexing: there must be at least three catalogs, each with at least two
        // cover images (index 0 is the head image, index 1 the enlarged background). For example,
        // if the second of three catalogs has one cover image, complete turns false at i = 1 and
        // the error screen is shown.
        boolean complete = catalogListBean.getCatalogList().size() >= 3;
        for (int i = 0; complete && i < 3; i++) {
            complete = catalogListBean.getCatalogList().get(i).getCoverImages() != null
                    && catalogListBean.getCatalogList().get(i).getCoverImages().size() >= 2;
        }
        if (!complete) {
            handleContentBeanFailure();
            return;
        }
        // 获取头像
        Glide.with(this).load(catalogListBean.getCatalogList().get(0).getCoverImages().get(0).getImageUrl())
                .into(mImageView1);
        Glide.with(this).load(catalogListBean.getCatalogList().get(1).getCoverImages().get(0).getImageUrl())
                .into(mImageView2);
        Glide.with(this).load(catalogListBean.getCatalogList().get(2).getCoverImages().get(0).getImageUrl())
                .into(mImageView3);

        // 获取图片放大的背景图
        bg_2_url_1 = catalogListBean.getCatalogList().get(0).getCoverImages().get(1).getImageUrl();
        bg_2_url_2 = catalogListBean.getCatalogList().get(1).getCoverImages().get(1).getImageUrl();
        bg_2_url_3 = catalogListBean.getCatalogList().get(2).getCoverImages().get(1).getImageUrl();

        // 获取老师列表的CATALOGID
        teachershow1 = catalogListBean.getCatalogList().get(0).getCatalogId();
        // These ids select each teacher's content list in getJson and are passed to the catalog
        // detail screen on a head-image click.
        teachershow2 = catalogListBean.getCatalogList().get(1).getCatalogId();
        teachershow3 = catalogListBean.getCatalogList().get(2).getCatalogId();

        // 通过CATALOGID 获取老师列表
        for (int i = 0; i < 3; i++) {
            // Slots are numbered 1 to 3 to match getJson and the per-slot message codes.
            fetchTeacherInfo(i + 1);
        }
        // The thread is only created here; rotation begins in getteachershowsunccess3. All of this
        // runs inside one mHandler message, so rotate is set before any content-list success
        // message can be handled.
        rotate = new Thread(new MyThread());
    }

    /**
     * Ticks every two seconds and, under the activity monitor, posts the current index as a
     * message and advances it 1→2→3→1. With index 4 it posts nothing and keeps the value, so the
     * cycle stays paused until a focus change sets index back to 1.
     */
    public class MyThread implements Runnable {

        public void run() {
            while (bl) {
                try {
                    Message message = new Message();
                    // Sleeping before the first post means the first rotation comes two seconds
                    // after start. An interrupt during the sleep lands in the catch below, and the
                    // loop then re-checks bl.
                    Thread.sleep(2000);
                    synchronized (CattlePeopleLectureActivity.this) {
                    // Message 4 is prepared but not sent; the continue just waits for the next
                    // tick.
                    if (index == 4) {
                        message.what = 4;
                        continue;
                    } else if (index == 1) {
                        message.what = 1;
                        handler.sendMessage(message);
                        index = 2;
                        continue;
                    } else if (index == 2) {
                        message.what = 2;
                        handler.sendMessage(message);
                        index = 3;
                        continue;
                    } else if (index == 3) {
                        message.what = 3;
                        handler.sendMessage(message);
                        index = 1;
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String bg_2_url_1;
    private String bg_2_url_2;
    private String bg_2_url_3;

    /** 获取老师列表为空时显示的页面 **/
    private void handleContentBeanFailure() {
        // Same end state as getteachershowfailure: the dialog is gone and the error layout is
        // shown.
        loaddialog.cancel();
        mNetWorkErrorLayout.setVisibility(View.VISIBLE);
    }

    /********************************************************************
     * 获得 老师的头像
     ********************************************************************/
    private ContentListBean contentListBean;

    /**
     * One reply holder per slot, written in the OkHttp callback and read by the matching success
     * message on mHandler.
     */
    private ContentListBean contentListBean1;
    private ContentListBean contentListBean2;
    private ContentListBean contentListBean3;

    private String teacherId;
    private String nid;
    private String[] nidrandomArrays;
    private String originalPicName;

    private String cattledetail;

    /**
     * Catalog ids of the three teachers, filled in handleContentBeanSuccess before any
     * content-list request is built from them.
     */
    private String teachershow1;
    private String teachershow2;
    private String teachershow3;

    private void fetchTeacherInfo(final int num) {
        // Posts a JSON body asking for up to 100 items of the slot's catalog. num decides which
        // catalog id is sent and which per-slot fields and messages the reply goes to.
        OkHttpUtils
                .postString()
                .url("http://m.lecture-host.example/client/interface/getContentListByCatalog")
                .content(getJson(num).toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // Every transport error posts the slot-1 failure code, whatever the slot.
                        mHandler.sendEmptyMessage(GET_TEACHER_SHOW__FAILURE1);
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // 获取老师列表
                        try {
                            ContentListBean dataBean = GetJsonToJavaBean.getInstance().transition(response,
                                    ContentListBean.class);
                            switch (num) {
                            case 1:

                                contentListBean1 = dataBean;
                                // A null content list counts as failure. A totalCount of the
                                // string "0" shows a toast and closes the dialog without posting
                                // success, so show1 stays unset.
                                if (dataBean.getContentList() == null) {
                                    mHandler.sendEmptyMessage(GET_TEACHER_SHOW__FAILURE1);
                                } else {
                                    if (dataBean.getTotalCount().equals("0")) {
                                        ToastUtil.showToast(CattlePeopleLectureActivity.this, "该专题已下架");
                                        loaddialog.cancel();
                                    } else {
                                        mHandler.sendEmptyMessage(GET_TEACHER_SHOW_SUCCESS1);
                                    }
                                }

                                break;
                            case 2:

                                contentListBean2 = dataBean;
                                if (dataBean.getContentList() == null) {
                                    mHandler.sendEmptyMessage(GET_TEACHER_SHOW__FAILURE2);
                                } else {
                                    if (dataBean.getTotalCount().equals("0")) {
                                        ToastUtil.showToast(CattlePeopleLectureActivity.this, "该专题已下架");
                                        loaddialog.cancel();
                                    } else {
                                        mHandler.sendEmptyMessage(GET_TEACHER_SHOW_SUCCESS2);
                                    }
                                }

                                break;
                            case 3:

                                contentListBean3 = dataBean;
                                if (dataBean.getContentList() == null) {
                                    mHandler.sendEmptyMessage(GET_TEACHER_SHOW__FAILURE3);
                                } else {
                                    // For slot 3 the zero-count branch also leaves the rotation
                                    // thread unstarted and the background hidden, since both
                                    // happen only in getteachershowsunccess3.
                                    if (dataBean.getTotalCount().equals("0")) {
                                        ToastUtil.showToast(CattlePeopleLectureActivity.this, "该专题已下架");
                                        loaddialog.cancel();
                                    } else {
                                        mHandler.sendEmptyMessage(GET_TEACHER_SHOW_SUCCESS3);
                                    }
                                }

                                break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure, including a null bean, lands here and shows the
                            // error screen through the slot-1 failure code.
                            mHandler.sendEmptyMessage(GET_TEACHER_SHOW__FAILURE1);
                        }
                    }
                });

    }

    /**
     * Only 1 to 3 map to a catalog id; any other num leaves catalogID null. start and count are
     * sent as strings.
     */
    private JSONObject getJson(int num) {
        String catalogID = null;
        switch (num) {
        case 1:
            catalogID = teachershow1;
            break;
        case 2:
            catalogID = teachershow2;
            break;
        case 3:
            catalogID = teachershow3;
            break;

        }
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogID);
            json.put("channelCode", "");
            json.put("start", "1");
            json.put("count", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**** 获得第一位老师列表的第一个微课 *******/
    private void getteachershowsunccess1() {
        // Precondition: the list holds at least one item, or get(0) throws.
        contentList1.addAll(contentListBean1.getContentList());
        ContentInfoBean bean = contentList1.get(0);
        show1 = bean.getContentId();
    }

    /**** 获得第二位老师列表的第一个微课 *******/
    private void getteachershowsunccess2() {
        contentList2.addAll(contentListBean2.getContentList());
        ContentInfoBean bean = contentList2.get(0);
        show2 = bean.getContentId();
    }

    /**** 获得第三位老师列表的第一个微课 *******/
    private void getteachershowsunccess3() {
        // Slot 3 also finishes the loading: it closes the dialog, reveals the background and
        // starts rotation. It does not wait for slots 1 and 2, whose replies may arrive later.
        contentList3.addAll(contentListBean3.getContentList());
        ContentInfoBean bean = contentList3.get(0);
        show3 = bean.getContentId();
        loaddialog.cancel();
        cattlebg.setVisibility(View.VISIBLE);
        rotate.start();
    }

    /***** 获取老师列表失败 **********/
    private void getteachershowfailure() {
        loaddialog.cancel();
        mNetWorkErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the three item layouts. Focusing one lifts a pause (index 4) and restarts the
     * cycle from image 1; otherwise the current position is kept.
     */
    private OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (index == 4) {
                    index = 1;
                }
            }
        }
    };

    // 点击事件
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Head images open the catalog detail screen with the teacher's catalog id and
            // enlarged background. Any other view is treated as an item layout and opens the
            // content detail screen.
            if (v.getId() == R.id.imageView1 || v.getId() == R.id.imageView2 || v.getId() == R.id.imageView3) {
                loaddialog.show();
                Intent intent = new Intent(CattlePeopleLectureActivity.this, CattlePeopleLectureDetailActivity.class);
                if (v.getId() == R.id.imageView1) {
                    cattledetail = teachershow1;
                    intent.putExtra(CattlePeopleLectureDetailActivity.URL, bg_2_url_1);
                } else if (v.getId() == R.id.imageView2) {
                    cattledetail = teachershow2;
                    intent.putExtra(CattlePeopleLectureDetailActivity.URL, bg_2_url_2);
                } else if (v.getId() == R.id.imageView3) {
                    cattledetail = teachershow3;
                    intent.putExtra(CattlePeopleLectureDetailActivity.URL, bg_2_url_3);

                }
                intent.putExtra(CattlePeopleLectureDetailActivity.CATALOG_DETAIL_ID, cattledetail);
                intent.putExtra("isxinbao", mIsStarBaby);
                // The suffix is extended only when present: an incoming "x" is forwarded as
                // "x-cpl", and an empty one is not forwarded at all.
                if(!"".equals(datadotting)){
                	intent.putExtra("datadotting", datadotting + "-cpl");
                }
                loaddialog.cancel();
                startActivity(intent, ActivityAnimationType.ActivityAnim);
            } else {
                Intent intent = new Intent(CattlePeopleLectureActivity.this, DetailActivity.class);
                if (v.getId() == R.id.item_layout_1) {
                    // show1 to show3 stay null until their content lists load; in that case
                    // content_id is null.
                    show = show1;
                } else if (v.getId() == R.id.item_layout_2) {
                    show = show2;
                } else if (v.getId() == R.id.item_layout_3) {
                    show = show3;
                }
                intent.putExtra("content_id", show);
                intent.putExtra("isxinbao", mIsStarBaby);
                // Clicking an item pauses rotation; it restarts from image 1 when an item layout
                // next gains focus.
                synchronized (CattlePeopleLectureActivity.this) {
                    index = 4;
                }
                if(!"".equals(datadotting)){
                	intent.putExtra("datadotting", datadotting + "-cpl");
                }
                startActivity(intent,ActivityAnimationType.ActivityAnim);
            }
        }
    };

    private void setFlickerAnimation(ImageView iv_chat_head) {
        // Fades from opaque to invisible over one second and back, forever. REVERSE mode makes the
        // return trip a fade instead of a jump back to opaque.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);// 设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        // setAnimation only attaches the animation, which starts on the view's next draw.
        // clearAnimation in the focus listeners removes it.
        iv_chat_head.setAnimation(animation);
    }

    private void loadingdialog() {
        this.loaddialog = new LoadingDialog(this);
    }

    @Override
    public ActivityAnimationType getActivityFinishAnimationType() {
        // Closing this screen uses the task animation type, while the screens opened from here are
        // started with the activity animation type.
        return ActivityAnimationType.TaskAnim;
    }

}
