/*
 * Shows a brand-course screen for the catalog id passed in the intent. It requests the catalog
 * first, then requests the content list of each child catalog one after another. Only when every
 * child has a stored result are the titles and lists handed to the adapter of a vertical
 * RecyclerView. Both requests go through the presenter, which answers through onSuccess or
 * onFailure with id 0 for the catalog and 1 for content; the shared count field ties each content
 * reply to its child, so the requests must stay sequential. The catalog reply can also reveal an
 * order button bound to its layout value, and it can supply a cover image that Glide loads as the
 * window background.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.BrandactivityAdapt;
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
 * 品牌课
 */
public class BrandActivity extends BaseActivity implements IView {
    /**
     * Intent extra key under which the caller passes the catalog id that onCreate reads.
     */
    public static final String CATAGORY_ID = "catagory_id";
    private String catagoryId;    //从上级界面传递过来的目录ID
    private RecyclerView brand_recyclerview;     //横向显示数据的RecyclerView
    private List<CatalogInfoBean.CatalogInfo> titlist = new ArrayList<CatalogInfoBean.CatalogInfo>();   //横向recyclerView里边小标题的bean类
    /**
     * Content lists keyed by the child's position in titlist and filled in reply order by
     * putContentList; for example, key 0 holds the list for titlist.get(0).
     */
    private Map<Integer, List<ContentInfoBean>> hengrecycleData = new HashMap<Integer, List<ContentInfoBean>>();  //横向recycleview里边的数据
    private BrandactivityAdapt adapt;//横向recyclerView的适配器
    private LinearLayoutManager layoutManager;  //recyclerview的layoutmanager
    private ImageView brand_direction;   //横向recyclerview左右滑动的标志
    private int direction1 = 0;
    private int direction2 = 0;

    private Button orderBtn;//订购按钮

    // 给主view设置一个背景图片
    private Drawable mBackgroundDrawable;
    // 背景图URL
    private String backgroundUri;

    // 订购的tc
    private String layout;

    /**
     * Index of the child catalog whose content reply is expected next; the catalog reply sets it
     * to 0 and putContentList advances it.
     */
    private int count;//获取横向recycleview的标题，判断已获取的数，
    private LoadingDialog mLoadingDialog;

    //数据打点的字符串
    private String datadotting = "";

    // 获取background
    private static final int GET_BACKGROUND_IMAGE_SUCCESS = 101;

    /**
     * Delivers GET_BACKGROUND_IMAGE_SUCCESS to handleGetBackgroundImageSuccess on the looper of
     * the thread that built this activity; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_BACKGROUND_IMAGE_SUCCESS:
                    handleGetBackgroundImageSuccess();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A resource background is set before the layout so the window has one until any cover
        // image loads.
        getWindow().setBackgroundDrawableResource(R.drawable.bg);
        setContentView(R.layout.activity_brand);
        catagoryId = getIntent().getStringExtra(CATAGORY_ID);
        // When present, the datadotting extra is appended to both request URLs and passed on to
        // detail pages; otherwise it stays empty and nothing is appended.
        if (getIntent() != null && getIntent().getStringExtra("datadotting") != null) {
            datadotting = getIntent().getStringExtra("datadotting");
        }
        // Views must exist before initData, because the replies it triggers touch orderBtn, the
        // RecyclerView and brand_direction.
        init();
    }

    public void init() {
        initview();
        initData();
    }

    public void initview() {
        adapt = new BrandactivityAdapt(BrandActivity.this);
        brand_direction = (ImageView) findViewById(R.id.brand_direction);
        brand_recyclerview = (RecyclerView) findViewById(R.id.brand_recyclerview);
        //纵向布局   LinearLayoutManager.VERTICAL为纵向布局
        brand_recyclerview.setLayoutManager(new LinearLayoutManager(BrandActivity.this, LinearLayoutManager.VERTICAL, false));
        // Kept so the scroll listener can ask for the first and last visible positions.
        layoutManager = (LinearLayoutManager) brand_recyclerview.getLayoutManager();
        adapt.setOnItemListener(new BrandactivityAdapt.OnRecycleItemListener() {
            @Override
            public void onItemClick(View view, int position, String ContentId) {
                Intent intent = new Intent(BrandActivity.this, DetailActivity.class);
                intent.putExtra("content_id", ContentId);
                if (getIntent() != null && getIntent().getBooleanExtra("isxinbao", false)) {
                    intent.putExtra("isxinbao", true);
                }
                if (!"".equals(datadotting)) {
                    intent.putExtra("datadotting", datadotting + "-brand");
                }
                startActivity(intent);
            }

            @Override
            public void onItemFocusChange(View view, int position) {

            }
        });
        //滑动时隐藏左右标志
        brand_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // With exactly three rows the hint follows the scroll direction: dy < 0 shows it,
                // dy > 0 hides it, and dy of 0 leaves it unchanged. With fewer than three rows it
                // is never touched here.
                if (adapt.getItemCount() == 3) {
                    if (dy != 0) {
                        brand_direction.setVisibility(dy <= 0 ? View.VISIBLE : View.GONE);
                    }
                } else if (adapt.getItemCount() > 3) {
                    // 滑动到尾部最后一个Item的时候，隐藏
                    if (layoutManager.findLastVisibleItemPosition() == adapt.getItemCount() - 1) {
                        brand_direction.setVisibility(View.GONE);
                    }

                    // 滑动到头部第一个Item的时候，显示
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        brand_direction.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        orderBtn = (Button) findViewById(R.id.order);
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a payment with pay_type 1 and the catalog's layout value as nid; the
                // button is only made visible when layout was non-null.
                ChannelPay channelPay = new ChannelPay();

                HashMap<String, String> mMap = new HashMap<String, String>();
                mMap.put("pay_type", "1");
                mMap.put("nid", layout);

                channelPay.getChannelpay(BrandActivity.this, mMap, new GetPayInfofromChannel() {
                    @Override
                    public void onSuccess(String info, HashMap<String, String> extras) {
                    }

                    @Override
                    public void onError(int errorCode, HashMap<String, String> extras) {
                    }
                });
            }
        });

    }

    //加载数据
    public void initData() {
        // The dialog stays open until the last content result is stored, the catalog has no
        // children, or the catalog request fails.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        getCatalogInfo();  //先获取目录信息
    }

    /**
     * Does nothing until a cover URL has been found; a loaded bitmap is wrapped as a drawable and
     * handed to the handler.
     */
    private void getBitmapResource() {
        if (!TextUtils.isEmpty(backgroundUri)) {
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    mBackgroundDrawable = new BitmapDrawable(getResources(), resource);
                    mHandler.sendEmptyMessage(GET_BACKGROUND_IMAGE_SUCCESS);
                }
            };
            Glide.with(this)
                    .asBitmap()
                    .load(backgroundUri)
                    .into(simpleTarget);
        }
    }

    private void handleGetBackgroundImageSuccess() {
        // Guards against a message arriving before any drawable was stored.
        if (mBackgroundDrawable != null) {
            getWindow().setBackgroundDrawable(mBackgroundDrawable);
        }
    }

    //获取目录信息
    private void getCatalogInfo() {
        JSONObject categoryjson = new JSONObject();
        try {
            categoryjson.put("catalogId", catagoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Request id 0 routes the reply to the catalog branch of onSuccess and onFailure.
            PresenterHolder.getInstance().createPresenter(BrandActivity.this).fetchData("http://m.learning.example/client/interface/getCatalogInfo" + datadotting, categoryjson, 0, 1);//第一个参数为接口的URL，第二个为传递的参数，第四个参数是业务逻辑需要处理的出参数，第三个参数是用来区分是哪一个接口调用了onSuccess方法
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String value, int... params) {
        // Catalog reply: a non-null layout shows the order button. If children exist, the first
        // content request starts; if none exist, the dialog closes.
        if (params[0] == 0) {   //目录信息
            CatalogInfoBean bean = GetJsonToJavaBean.getInstance().transition(value, CatalogInfoBean.class);
            //获取订购的产品ID
            layout = bean.getCatalogInfo().getLayout();
            if (layout != null) {
                orderBtn.setVisibility(View.VISIBLE);
            }
            if (bean.getCatalogInfo().getChildren() != null && bean.getCatalogInfo().getChildren().size() > 0) {
                titlist = bean.getCatalogInfo().getChildren();
                // titlist is replaced by the reply's children, and their order sets the keys used
                // in hengrecycleData.
                getContentCalatInfo(titlist.get(0).getCatalogId());
                count = 0;
            } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }

            if (bean.getCatalogInfo().getCoverImages() != null) {
                List<CoverImageInfoBean> coverImageInfoBeen =
                        bean.getCatalogInfo().getCoverImages();
                // The second cover image is used as the background; with images [a, b], b is
                // loaded, and with only one image nothing is loaded.
                if (coverImageInfoBeen != null && coverImageInfoBeen.size() >= 2) {
                    backgroundUri = coverImageInfoBeen.get(1).getImageUrl();
                    getBitmapResource();
                }
            }
        }
        if (params[0] == 1) {//目录下的内容信息
            ContentListBean bean = GetJsonToJavaBean.getInstance().transition(value, ContentListBean.class);
            putContentList(bean.getContentList());
        }

    }

    /**
     * Stores the list under the current count, then requests the next child while any remain. For
     * example, with three children, replies store keys 0, 1 and 2. After the third reply count is
     * 3, no new request is made, and both sizes match, so the adapter is set.
     */
    private void putContentList(List<ContentInfoBean> list) {
        hengrecycleData.put(count, list);
        count++;
        if (count < titlist.size())
            getContentCalatInfo(titlist.get(count).getCatalogId());
        // The list is shown only once every child catalog has a stored result. Results are
        // keyed by count; a failed content request stores an empty list under its key.
        if (titlist.size() == hengrecycleData.size()) {
            if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            adapt.setdata(titlist, hengrecycleData);
            brand_recyclerview.setAdapter(adapt);
            // The hint starts visible for three or more rows, the same cases the scroll listener
            // manages.
            if (adapt.getItemCount() >= 3) {
                brand_direction.setVisibility(View.VISIBLE);
            }

        }

        // Runs after every content result, including empty ones stored after a failure.
        orderBtn.setFocusable(true);
    }

    @Override
    public void onFailure(int... params) {
        // A failed catalog request (id 0) closes the dialog and shows the error layout. A failed
        // content request stores an empty list and moves on. Any failure shows the toast.
        if (params[0] == 0) {
            if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
            }
            // The error layout is inflated only on the catalog failure path, which follows the
            // single catalog request.
            ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
            viewStub.inflate();
        }
        if (params[0] == 1) {
            putContentList(new ArrayList<ContentInfoBean>());
        }
        ToastUtil.showToast(this, "加载失败，请稍后重试");
    }

    //从控制层获取目录下的内容信息
    private void getContentCalatInfo(String calatid) {
        JSONObject contentjson = new JSONObject();
        try {
            contentjson.put("catalogId", calatid);
            contentjson.put("channelCode", "");
            // Asks for up to 50 items per child catalog, starting at item 1.
            contentjson.put("start", "1");
            contentjson.put("count", "50");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Request id 1 sends the reply to putContentList, which relies on count to know which
            // child it belongs to.
            PresenterHolder.getInstance().createPresenter(BrandActivity.this).fetchData("http://m.learning.example/client/interface/getContentListByCatalog" + datadotting, contentjson, 1, 0);//第一个参数为接口的URL，第二个为传递的参数，第四个参数是业务逻辑需要处理的出参数，第三个参数是用来区分是哪一个接口调用了onSuccess方法
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the presenter holder that createPresenter registered it with.
        PresenterHolder.getInstance().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInit channel = new ChannelInit();
        // Reports the pause of this screen, by class name, to the channel SDK; onResume reports
        // the matching resume.
        channel.channelOnPause(this, BrandActivity.class.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInit channel = new ChannelInit();
        channel.channelOnResume(this, BrandActivity.class.getName());
    }

    /**
     * 按键连按控制变量
     * 上一次按键的时间
     */
    private long mLastKeyDownTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses within 220 ms of the last accepted one are consumed and ignored. For
        // example, with presses at 0, 150 and 300 ms, the press at 150 is dropped. The press at
        // 300 is accepted because it is measured from 0, since dropped presses do not update
        // mLastKeyDownTime.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastKeyDownTime < 220) {
            return true;
        }
        mLastKeyDownTime = currentTime;
        return super.onKeyDown(keyCode, event);

    }
}
