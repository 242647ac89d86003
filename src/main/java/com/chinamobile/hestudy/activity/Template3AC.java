/*
 * Shows one catalog page as a row of tabs above a horizontal list of content items, and opens a
 * detail screen when an item is clicked. onCreate reads the catalog id and a tracking suffix, then
 * requests the catalog (flag 0); its response becomes the tabs, picks a background image and
 * requests content for tab 0 (flag 1 plus position). Content responses are cached per tab position
 * in hengrecycleData, but only the one matching mCuIndex fills the list. Focusing a tab renders
 * from the cache or fetches on a miss. Key presses within 220 ms are dropped, and DPAD up returns
 * focus to the selected tab.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talletra.serianumber.ChannelInit;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.T3IndexAdapter;
import com.chinamobile.hestudy.adapter.Template3Adapter;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.CoverImageInfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板3布置
 */

public class Template3AC extends BaseActivity implements IView {
    public static final String CATAGORY_ID = "catagory_id";
    /**
     * Sent from the Glide callback so that handleMessage applies the loaded drawable to the
     * window.
     */
    private static final int GET_BACKGROUND_IMAGE_SUCCESS = 101;

    /**
     * Row view of the selected tab; it is re-highlighted when content gains focus and focused
     * again on DPAD up.
     */
    private View mCuIndexView;
    private RecyclerView recyclerView;
    private ImageView brand_direction;
    private RecyclerView mIndexRV;
    private LinearLayoutManager layoutManager;
    private Template3Adapter adapt;
    /**
     * Reset to 0 once the tabs load and incremented for each content response stored.
     */
    private int count;
    /**
     * Child catalogs shown as tabs; a tab's index here is the position used as the cache key and
     * as flag[1].
     */
    private List<CatalogInfoBean.CatalogInfo> titlist = new ArrayList<>();
    /**
     * Content per tab position; a missing key or a stored null list counts as not loaded, so
     * focusing that tab fetches again.
     */
    private Map<Integer, List<ContentInfoBean>> hengrecycleData = new HashMap<>();
    private LoadingDialog mLoadingDialog;
    private T3IndexAdapter mT3IndexAdapter;
    private String catagoryId;
    /**
     * Position of the selected tab; content responses for any other position are cached but not
     * displayed.
     */
    private int mCuIndex = 0;
    /**
     * True only when there are two or more tabs; it gates highlighting and DPAD up focus.
     */
    private boolean isShowIndex = false;
    private ImageView mMaskIV;
    /**
     * Suffix appended to both request URLs; kept as "" rather than null so a missing extra adds
     * nothing to them.
     */
    private String datadotting = "";
    private String backgroundUri;//背景图片地址

    private Drawable mBackgroundDrawable;//背景图片

    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * background is set there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BACKGROUND_IMAGE_SUCCESS:
                    handleGetBackgroundImageSuccess();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default background, kept until a remote cover image is loaded.
        getWindow().setBackgroundDrawableResource(R.drawable.bg);
        setContentView(R.layout.activity_template3);
        catagoryId = getIntent().getStringExtra("catalog_id");
        // Overwrites only when the extra exists, so datadotting never becomes null and never adds
        // "null" to URLs.
        if (getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        // Views and adapters must exist before initData sends the request whose callback uses
        // them.
        init();
    }

    public void init() {
        initview();
        initData();
    }

    public void initview() {
        adapt = new Template3Adapter(this);
        mT3IndexAdapter = new T3IndexAdapter(this);
        mMaskIV = (ImageView) findViewById(R.id.img_mask);
        brand_direction = (ImageView) findViewById(R.id.brand_direction);
        recyclerView = (RecyclerView) findViewById(R.id.brand_recyclerview);
        mIndexRV = (RecyclerView) findViewById(R.id.rvT3Index);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mIndexRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        adapt.setOnItemListener(new Template3Adapter.OnRecycleItemListener() {
            @Override
            public void onItemClick(View view, int position, String contentId) {
                Intent intent = new Intent(Template3AC.this, DetailActivity.class);
                intent.putExtra("content_id", contentId);
                // isxinbao is forwarded only when this activity was itself started with it set to
                // true.
                if (getIntent() != null && getIntent().getBooleanExtra("isxinbao",
                        false)) {
                    intent.putExtra("isxinbao", true);
                }
                if (!"".equals(datadotting)) {
                    // The tracking suffix gains "-t3" for the detail screen, e.g. "-a" becomes
                    // "-a-t3".
                    intent.putExtra("datadotting", datadotting + "-t3");
                }
                startActivity(intent);
            }

            @Override
            public void onItemFocusChange(View view, int position) {
                // The tab row was un-highlighted when focus moved, so the selected tab is marked
                // again while its items hold focus.
                setIndexColor(mCuIndexView, true);
            }
        });
        initAction();
    }

    private void initAction() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling right hides the mask image and scrolling left shows it again; a zero
                // dx leaves it unchanged.
                if (dx > 0) {
                    mMaskIV.setVisibility(View.GONE);
                }
                if (dx < 0) {
                    mMaskIV.setVisibility(View.VISIBLE);
                }
            }
        });
        mT3IndexAdapter.setOnItemListener(new T3IndexAdapter.OnRecycleItemListener() {
            @Override
            public void onItemClick(View view, int position, String contentId) {

            }

            @Override
            public void onItemFocusChange(View view, int position) {
                // Clears the highlight on every tab row currently attached; rows not attached are
                // skipped.
                for (int i = 0; i < mIndexRV.getChildCount(); i++) {
                    View indexItem = mIndexRV.getChildAt(i);
                    setIndexColor(indexItem, false);
                }
                mCuIndex = position;
                mCuIndexView = view;
                // On a cache miss the dialog stays up until the response for this position
                // arrives, because mCuIndex now matches it.
                if (hengrecycleData.get(position) == null) {//对应标签数据未加载
                    mLoadingDialog.show();
                    getContentCalatInfo(titlist.get(position).getCatalogId(), position);
                } else {
                    adapt.setItems(hengrecycleData.get(position));
                    recyclerView.setAdapter(adapt);
                    // The mask shows only with more than five items, e.g. 6 items shows it and 5
                    // hides it.
                    if (adapt.getItemCount() > 5) {
                        mMaskIV.setVisibility(View.VISIBLE);
                    } else {
                        mMaskIV.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void initData() {
        // Created here before any request, so the callbacks' null checks only matter if they run
        // before initData.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        getCatalogInfo();
    }

    /**
     * 获取背景图片资源
     */
    private void getBitmapResource() {
        // Nothing is loaded when no second cover image URL was found.
        if (!TextUtils.isEmpty(backgroundUri)) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    // The drawable is stored in a field and applied through the handler message,
                    // not set directly here.
                    mBackgroundDrawable = new BitmapDrawable(getResources(), resource);
                    mHandler.sendEmptyMessage(GET_BACKGROUND_IMAGE_SUCCESS);
                }
            };
            Glide.with(this)
                    .asBitmap()
                    .load(backgroundUri)
                    .into(target);
        }
    }

    /**
     * 处理获取背景图片成功
     */
    private void handleGetBackgroundImageSuccess() {
        if (mBackgroundDrawable != null) {
            getWindow().setBackgroundDrawable(mBackgroundDrawable);
        }
    }

    //获取本页目录接口
    private void getCatalogInfo() {
        JSONObject json = new JSONObject();
        try {
            // The fourth and fifth fetchData arguments, 0 and 1, are the flags onSuccess and
            // onFailure receive; flag[0] == 0 marks this catalog response.
            json.put("catalogId", catagoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.service.example/client/interface/getCatalogInfo" + datadotting, json, 0, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int... flag) {
        // flag[0] tells a catalog response (0) from a content response (1), whose flag[1] is the
        // tab position.
        if (flag[0] == 0) {
            CatalogInfoBean catalady = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
            if (catalady != null && catalady.getCatalogInfo() != null) {
                if (catalady.getCatalogInfo().getChildren() != null && catalady.getCatalogInfo().getChildren().size() > 0) {
                    titlist = catalady.getCatalogInfo().getChildren();
                    // With one tab the index row is hidden, but that tab's content is still
                    // requested below.
                    if (titlist.size() < 2) {
                        mIndexRV.setVisibility(View.GONE);
                        isShowIndex = false;
                    } else {
                        isShowIndex = true;
                        mT3IndexAdapter.setItems(titlist);
                        mIndexRV.setAdapter(mT3IndexAdapter);
                        mIndexRV.setVisibility(View.VISIBLE);
                        // After 400 ms the first tab row is marked selected; if no row is attached
                        // yet, the resulting exception is caught and nothing is marked.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mCuIndexView = mIndexRV.getChildAt(0);
                                    setIndexColor(mIndexRV.getChildAt(0), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 400L);
                    }
                    // Tab 0 always loads first, and since mCuIndex starts at 0 its response is
                    // shown.
                    getContentCalatInfo(titlist.get(0).getCatalogId(), 0);//获取内容接口
                    count = 0;
                } else {
                    // A catalog with no children replaces the page with the error layout.
                    loadFail();
                }
                if (catalady.getCatalogInfo().getCoverImages() != null) {
                    List<CoverImageInfoBean> coverImageInfoBeen = catalady.getCatalogInfo().getCoverImages();
                    // Only the second cover image becomes the background; a list with one image
                    // leaves the default background in place.
                    if (coverImageInfoBeen.size() > 1 && coverImageInfoBeen.get(1) != null) {
                        backgroundUri = coverImageInfoBeen.get(1).getImageUrl();
                        //取第二个作为背景图片
                        getBitmapResource();
                    }
                }
            } else {
                loadFail();
            }
        }
        if (flag[0] == 1) {
            ContentListBean content = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
            // An unparsable content response goes through onFailure with flag[0] = 1, which shows
            // only the toast.
            if (content == null) {
                onFailure(flag);
                return;
            }
            // Stored even when the user has moved to another tab, so returning to it needs no new
            // request.
            hengrecycleData.put(flag[1], content.getContentList());
            count++;
            // Responses for tabs that are no longer selected stay cached and do not replace the
            // visible list.
            if (mCuIndex == flag[1]) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                adapt.setItems(content.getContentList());
                recyclerView.setAdapter(adapt);
                if (adapt.getItemCount() > 5) {
                    mMaskIV.setVisibility(View.VISIBLE);
                } else {
                    mMaskIV.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setIndexColor(View itemView, boolean isSelect) {
        try {
            if (isShowIndex) {
                // Expects the tab row layout to contain these ids; a null row or view throws, and
                // the catch leaves it unchanged.
                RelativeLayout scale_zone = (RelativeLayout) itemView.findViewById(R.id.scale_zone);
                ImageView item_logo = (ImageView) itemView.findViewById(R.id.ivBroder);
                TextView item_intro = (TextView) itemView.findViewById(R.id.brand_item_intro);
                // The scale_zone background is cleared in both states; only the text colour and
                // selected flags differ.
                scale_zone.setBackgroundResource(0);
                if (isSelect) {
                    item_intro.setSelected(true);
                    item_intro.setTextColor(getResources().getColor(R.color.white));
                    item_logo.setSelected(true);
                } else {
                    item_intro.setSelected(false);
                    item_intro.setTextColor(getResources().getColor(R.color.t3_index_text));
                    item_logo.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int... flag) {
        // Any failure closes the loading dialog. Only a failed catalog request replaces the page
        // with the error layout. Failed content requests otherwise just show the toast.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Only a failed catalog request inflates the error stub; content failures keep the current
        // page.
        if (flag[0] == 0) {
            ViewStub vs = (ViewStub) findViewById(R.id.network_error_layout);
            vs.inflate();
        }
        ToastUtil.showToast(this, "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
    }

    /**
     * Used when the catalog response has no usable data; unlike onFailure it shows no toast.
     */
    public void loadFail() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ViewStub vs = (ViewStub) findViewById(R.id.network_error_layout);
        vs.inflate();
    }

    //获取各个目录内容
    private void getContentCalatInfo(String catalogId, int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);//目录编号
            // Each tab asks for a list starting at position 1 with a count of 50.
            json.put("channelCode", "");//栏目编号
            json.put("start", "1");//开始位置
            json.put("count", "50");//个数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Flag 1 marks a content request, and position is echoed back as flag[1] so the
            // response can be matched to its tab.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.service.example/client/interface/getContentListByCatalog" + datadotting, json, 1, position);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the presenter registered through createPresenter(this).
        PresenterHolder.getInstance().remove(this);
    }

    /**
     * Time of the last key press that was passed on; dropped presses do not update it.
     */
    private long mLastKeyDownTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // ChannelInit is notified with this class name on every pause and resume.
        ChannelInit channelInit=new ChannelInit();
        channelInit.channelOnPause(this, Template3AC.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInit channelInit=new ChannelInit();
        channelInit.channelOnResume(this, Template3AC.class.getName());

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long current = System.currentTimeMillis();
        boolean result = false;
        // A press less than 220 ms after the last accepted one is consumed; e.g. presses at 0 ms
        // and 150 ms keep only the first, and one at 300 ms is handled.
        if (current - mLastKeyDownTime < 220) {
            result = true;
        } else {
            mLastKeyDownTime = current;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                Log.e("dev=onKeyDown", "KEYCODE_DPAD_UP==t3");
                // DPAD up moves focus back to the selected tab before the default handling runs,
                // and only when the tab row is shown.
                if (isShowIndex) {
                    if (mCuIndexView != null) {
                        mCuIndexView.requestFocus();
                    }
                }
            }
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
