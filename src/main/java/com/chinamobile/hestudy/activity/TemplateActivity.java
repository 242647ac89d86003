/*
 * Shows one catalog's contents as a remote-driven vertical list loaded in pages of 24, with an
 * order button and a background image taken from the catalog info. Creation sends two requests
 * through the presenter: a content-list request tagged 1 and a catalog-info request tagged 0.
 * onSuccess and onFailure branch on that tag. List replies advance page and start until the loaded
 * count equals the reported total. Focus changes reported by the adapter move the seek bar, scroll
 * the list and request the next page, and the direction of that scroll comes from the key code
 * last saved in onKeyDown.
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
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.NewTemplateAdapter;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.ContentInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.CoverImageInfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.VerticalSeekBar;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateActivity extends BaseActivity implements IView{

    /**
     * Intent extra keys read in onCreate for the catalog id sent in both requests and the title
     * handed to the adapter.
     */
    public static final String CATAGORY_ID = "catagory_id";
    public static final String CATAGORY_TITLE = "catagory_title";
    private RecyclerView mRecyclerView;
    private VerticalSeekBar mVerticalSeekBar;
    private NewTemplateAdapter mNewTemplateAdapter;
    /**
     * Zero-based index of the next page to request; while it is 0 a list reply also sets the total
     * and dismisses the loading dialog.
     */
    private int page = 0;
    /**
     * One-based offset of the next request's first item, kept at page * COUNT + 1, so page 1
     * starts at 25.
     */
    private int start = 1;
    private static final int COUNT = 24;
    private boolean finished = false;
    /**
     * Blocks a second prefetch while one is outstanding; only the prefetch in onItemSelected sets
     * it, and both list reply paths clear it.
     */
    private boolean mLoading = false;
    /**
     * Total item count reported by the first list reply, used for the seek bar and the
     * end-of-paging test.
     */
    private int mItemTotalCount = 0;
    /**
     * Number of items loaded so far, always equal to mContentList.size() after a list reply.
     */
    private int mCount = 0;
    private List<ContentInfoBean> mContentList = new ArrayList<>();
    private String catagoryId;
    private String catagoryTitle;
    private LoadingDialog mLoadingDialog;
    /**
     * Last key seen by onKeyDown, read by onItemSelected to pick the scroll direction.
     */
    private int keyCode;
    private long mLastKeyDownTime = 0;
    private static final int GET_BACKGROUND_IMAGE_SUCCESS = 101;
    private Drawable mBackgroundDrawable;
    private String backgroundUri;
    private Button orderBtn;
    private String layout;
    /**
     * Suffix appended to both request URLs and passed on to the detail screen; stays empty when
     * the intent has none.
     */
    private String datadotting = "";

    /**
     * Receives the message posted by the Glide callback, and the window background is swapped when
     * it is handled.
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
        getWindow().setBackgroundDrawableResource(R.drawable.bg);
        setContentView(R.layout.special_template_activity_layout);
        catagoryId = getIntent().getStringExtra(CATAGORY_ID);
        catagoryTitle = getIntent().getStringExtra(CATAGORY_TITLE);
        if(getIntent().getStringExtra("datadotting") != null){
            datadotting = getIntent().getStringExtra("datadotting");
        }
        // initView runs first so the adapter and order button exist before requests go out and
        // listeners are attached.
        init();
    }

    private void init() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.template_rv);
        mVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.vertical_seekbar);
        mNewTemplateAdapter = new NewTemplateAdapter(this, catagoryTitle);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mNewTemplateAdapter);
        orderBtn = (Button) findViewById(R.id.order);
        // Sends a pay request with pay_type 1 and the catalog layout as nid; layout is only set by
        // the catalog-info reply, which is also what makes the button visible. Both callbacks do
        // nothing.
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChannelPay pay = new ChannelPay();
                HashMap<String, String> mMap = new HashMap<>();
                mMap.put("pay_type","1");
                mMap.put("nid",layout);
                pay.getChannelpay(TemplateActivity.this, mMap, new GetPayInfofromChannel() {
                    @Override
                    public void onSuccess(String s, HashMap<String, String> hashMap) {

                    }
                    @Override
                    public void onError(int i, HashMap<String, String> hashMap) {
                    }
                });
            }
        });

    }

    private void initData() {
        mLoadingDialog = new LoadingDialog(this);
        // The dialog stays up until the first list reply, or until a list failure whose second
        // option value is 0.
        mLoadingDialog.show();
        getContentListByCatalog();
        getCatalogInfo();
    }

    private void getBitmapResource(){
        // A null or empty URI loads nothing, leaving the default background.
        if(!TextUtils.isEmpty(backgroundUri)) {
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                    mBackgroundDrawable = new BitmapDrawable(getResources(), bitmap);
                    mHandler.sendEmptyMessage(GET_BACKGROUND_IMAGE_SUCCESS);
                }
            };
            Glide.with(this).asBitmap().load(backgroundUri).into(target);
        }
    }

    private void initEvent() {
        mNewTemplateAdapter.setOnItemListener(new NewTemplateAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClick(View view, int position,String contentId) {
                Intent intent = new Intent(TemplateActivity.this, DetailActivity.class);
                intent.putExtra("content_id", contentId);
                if(getIntent()!=null&&getIntent().getBooleanExtra("isxinbao",false)){
                    intent.putExtra("isxinbao",true);
                }
                // Forwards the suffix with "-tpl" added, so "abc" becomes "abc-tpl"; nothing is
                // added when the suffix is empty.
                if(!"".equals(datadotting)){
                    intent.putExtra("datadotting",datadotting+"-tpl");
                }
                startActivity(intent);
            }
            @Override
            public void onItemSelected(View view, int position) {
                // Thumb value counts down from the total: with 60 items, position 0 gives 60,
                // position 1 gives 58 and position 5 gives 54.
                int i ;
                if(position==0){
                    i= mItemTotalCount - position;
                }else{
                    i= mItemTotalCount - (position + 1);
                }
                // Max is set on every focus change because the total is only known after the first
                // list reply.
                mVerticalSeekBar.setMax(mItemTotalCount);
                mVerticalSeekBar.setThumb(i);
                int newY = view.getHeight();
                LinearLayoutManager mLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                int lastPositon = mLayoutManager.findLastVisibleItemPosition();
                int firstPostion = mLayoutManager.findFirstVisibleItemPosition();
                // On a DOWN key, from position 3 onward, the list scrolls by one item height
                // unless the last visible position equals the total.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN&&position>=3&& lastPositon != mItemTotalCount) {
                    mRecyclerView.smoothScrollBy(0, newY);
                }
                // On an UP key, up to four positions before the total, the list scrolls back one
                // item unless the first visible item is already at 0.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position <= mItemTotalCount-4&&firstPostion!=0) {
                    mRecyclerView.smoothScrollBy(0, -newY);
                }
                // Load the next page before the end of the loaded items is reached
                if (lastPositon == (mCount - 12) && !finished && !mLoading) {
                    // Fires only when the last visible position is exactly mCount - 12, for
                    // example 12 after 24 items are loaded; finished and mLoading stop further or
                    // repeated requests.
                    mLoading = true;
                    getContentListByCatalog();
                }
            }
        });
    }

    private void handleGetBackgroundImageSuccess(){
        if(mBackgroundDrawable != null) {
            getWindow().setBackgroundDrawable(mBackgroundDrawable);
        }
    }

    /**
     * Requests COUNT items from start; the third argument 1 matches the list branch of onSuccess
     * and onFailure.
     */
    private void getContentListByCatalog() {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catagoryId);
            json.put("channelCode","");
            json.put("start", start);
            json.put("count", COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The datadotting suffix is added to the URL itself.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getContentListByCatalog" +
                    datadotting,json,1,page);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getCatalogInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catagoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The third argument 0 matches the catalog-info branch of onSuccess.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getCatalogInfo"
                    +datadotting,json,0,page);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data,int... option) {
        // List reply: appends the page, updates mCount and advances paging.
        if(option[0] == 1 ) {
            mLoading = false;
            ContentListBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
            mContentList.addAll(bean.getContentList());
            mCount = mContentList.size();
            List<ContentInfoBean> contentList = bean.getContentList();
            int itemCount = contentList.size();
            // Only the first page reply parses the total; a non-numeric totalCount makes parseInt
            // throw.
            if(page == 0) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mItemTotalCount = Integer.parseInt(bean.getTotalCount());
                // A zero total inflates the error stub and shows a message that the topic is no
                // longer available.
                if(mItemTotalCount == 0) {
                    ViewStub viewStub = (ViewStub)findViewById(R.id.network_error_layout);
                    viewStub.inflate();
                    ToastUtil.showToast(this,"该专题已下架");
                }
            }
            // Passes this page's one-based start and its item count together with the whole
            // accumulated list.
            mNewTemplateAdapter.insertRecyclerItemView(start, itemCount,mContentList);
            orderBtn.setFocusable(true);
            // Paging trace with a total of 60: 24 loaded gives page 1 and start 25, 48 loaded
            // gives page 2 and start 49, and 60 loaded sets finished.
            if (mItemTotalCount != mCount) {
                page++;
                start = page * COUNT + 1;
            } else {
                finished = true;
            }
        }
        // Catalog-info reply: stores layout for the order button and picks the background image.
        if(option[0] == 0){
            Log.v("wang",data+"----data");
            CatalogInfoBean bean = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
            layout = bean.getCatalogInfo().getLayout();
            if(layout!=null){
                orderBtn.setVisibility(View.VISIBLE);
            }
            List<CoverImageInfoBean> coverImageInfoBeen = bean.getCatalogInfo().getCoverImages();
            // The second cover image, index 1, becomes the background, and only when at least two
            // exist.
            if(coverImageInfoBeen != null && coverImageInfoBeen.size()>=2){
                backgroundUri = coverImageInfoBeen.get(1).getImageUrl();

                getBitmapResource();
            }else if(coverImageInfoBeen != null && !coverImageInfoBeen.isEmpty() && coverImageInfoBeen.get(0)!=null){
            }
        }
    }

    @Override
    public void onFailure(int... option) {
        // Only list failures are handled; a failed catalog-info request leaves the button hidden
        // and the default background. Clearing mLoading lets a later focus change retry the
        // prefetch.
        if(option[0] == 1){
            mLoading = false;
            // When the second option value is 0 the dialog is dismissed and the error layout is
            // inflated; every list failure shows the retry toast.
            if(option[1] == 0) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ViewStub viewStub = (ViewStub)findViewById(R.id.network_error_layout);
                viewStub.inflate();
            }
            ToastUtil.showToast(this, "加载失败，请稍后重试");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter that was created for this view in the shared holder.
        PresenterHolder.getInstance().remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is saved before the debounce, so even a swallowed press sets the scroll
        // direction.
        this.keyCode = keyCode;
        boolean res;
        long current = System.currentTimeMillis();
        // Swallow key presses that repeat within 300 ms
        if(current - mLastKeyDownTime < 300) {
            // Swallowed presses skip super and leave mLastKeyDownTime unchanged, so the 300 ms
            // window counts from the last accepted press.
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
            mLastKeyDownTime = current;
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInit channelInit = new ChannelInit();
        // Reports the pause to the channel SDK under this class's name; onResume reports the
        // matching resume.
        channelInit.channelOnPause(this,TemplateActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInit channelInit = new ChannelInit();
        channelInit.channelOnResume(this,TemplateActivity.class.getName());
    }
}
