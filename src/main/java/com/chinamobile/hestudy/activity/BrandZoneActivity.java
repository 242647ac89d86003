/*
 * Shows a catalog's child entries as a list over a cover-image background and routes a clicked
 * entry to the screen its description names. onCreate sends a catalog-info request tagged viewType
 * 0. onSuccess then dismisses the loading dialog, paints the background, fills the adapter and
 * attaches the click listener that calls jumpPage. jumpPage opens a screen directly for known
 * descriptions. Otherwise it saves the entry's id, title and position and sends a content-list
 * request tagged viewType 1, whose response fetIsDetailSuccess turns into a detail or list screen.
 * Item clicks within four seconds of the last accepted click, and keys within 300 ms, are ignored.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import cn.galletix.xjcartoon4migu.activity.WisdomEdenActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.BrandZoneAdapter;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.TopicCataloginfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.ScrollSpeedLayoutManger;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.SpaceItemDecoration;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.torrono.ott.base.activity.WelcomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both network responses through the IView callbacks and tells them apart by the first
 * viewType value.
 */
public class BrandZoneActivity extends BaseActivity implements IView {

    private RecyclerView recyclerView;
    private BrandZoneAdapter brandZoneAdapter;
    private FrameLayout frameLayout;
    /**
     * Child entries of the catalog; set in onSuccess and indexed by adapter position when an item
     * is clicked.
     */
    private List<TopicCataloginfoBean.CatalogInfo> catalogListBeen;
    /**
     * Minimum gap in milliseconds between accepted item clicks in jumpPage.
     */
    public static final int MIN_CLICK_DELAY_TIME = 4000;
    /**
     * Time of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Parallel to catalogId: the XBPD branch finds a recommend id here and takes the catalog id at
     * the same index.
     */
    private String[] recommendId;
    private String[] catalogId;
    /**
     * Entry id, title and position saved by jumpPage before the content-list request and read back
     * by fetIsDetailSuccess when the response arrives; a second request sent before the first is
     * answered overwrites them.
     */
    private String CatagoryId;
    private String Title;
    private int idx;
    private LoadingDialog mLoadingDialog;
    private static final String HB_DESCRIPTION = "MBHB";//合辑
    private static final String BBC_DESCRIPTION = "MBPP";//bbc主题页
    //做按键的事件重复处理
    private long mLastKeyDownTime = 0;
    private int keyCode = 0;
    /**
     * Number of child entries from the last catalog-info response.
     */
    private int mItemTotalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_zone);
        mLoadingDialog = new LoadingDialog(BrandZoneActivity.this);
        // Stays up until the first success or failure callback dismisses it.
        mLoadingDialog.show();
        // The request is only sent when a catalog_id extra is present.
        if (getIntent() != null && getIntent().getStringExtra("catalog_id") != null) {
            // The request goes out before the views below are looked up; onSuccess uses
            // recyclerView and frameLayout, so the response must be delivered after onCreate
            // returns.
            initDate(getIntent().getStringExtra("catalog_id"));
        }
        recommendId = getResources().getStringArray(R.array.main_recommend_ids);
        catalogId = getResources().getStringArray(R.array.main_catalog_ids);
        frameLayout = (FrameLayout) findViewById(R.id.brand_zone_bg);
        recyclerView = (RecyclerView) findViewById(R.id.brand_zone);
        recyclerView.setLayoutManager(new ScrollSpeedLayoutManger(this, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(4));
    }

    private void initDate(String catalogId) {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Tag 0 marks this as the catalog-info request for onSuccess and onFailure; an
            // IOException is only logged.
            PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getCatalogInfo", json, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int... viewType) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // viewType[0] carries the tag passed to fetchData: 0 for catalog info, 1 for the content
        // list requested by jumpPage.
        if (viewType[0] == 0) {
            Log.v("cj", data);
            TopicCataloginfoBean bean = GetJsonToJavaBean.getInstance().transition(data, TopicCataloginfoBean.class);
            // A null bean or missing catalog info leaves the list empty and shows no error view.
            if (bean != null && bean.getCatalogInfo() != null) {
                // Loads the first cover image, using brand_zone_bg while loading and on error; the
                // custom target sets the result as the FrameLayout background rather than putting
                // it into an ImageView.
                Glide.with(this).load(bean.getCatalogInfo().getCoverImages().get(0).getImageUrl()).apply(RequestOptions.placeholderOf(R.drawable.brand_zone_bg)).apply(RequestOptions.errorOf(R.drawable.brand_zone_bg)).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable glideDrawable, Transition<? super Drawable> glideAnimation) {
                        frameLayout.setBackgroundDrawable(glideDrawable);
                    }
                });
                catalogListBeen = bean.getCatalogInfo().getChildren();
            /*******保存节目总数*******/
                mItemTotalCount = catalogListBeen.size();

                brandZoneAdapter = new BrandZoneAdapter(this);
                brandZoneAdapter.setItems(catalogListBeen);
                recyclerView.setAdapter(brandZoneAdapter);
                // A click hands the clicked child's description, id, name and adapter position to
                // jumpPage; selection changes are ignored.
                brandZoneAdapter.setOnItemListener(new BrandZoneAdapter.OnRecyclerViewItemListener() {
                    @Override
                    public void onItemClick(View view, int position, String viewType) {
                        jumpPage(catalogListBeen.get(position).getDescription(), catalogListBeen.get(position).getCatalogId(), catalogListBeen.get(position).getCatalogName(), position);
                    }

                    @Override
                    public void onItemSelected(View view, int position) {
                    }
                });
            }
        } else if (viewType[0] == 1) {
            fetIsDetailSuccess(data);
        }
    }


    @Override
    public void onFailure(int... viewType) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Only a failed catalog-info request shows the network error view; a failed content-list
        // request just drops the dialog.
        if (viewType[0] == 0) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_layout);
            viewStub.inflate();
        } else if (viewType[0] == 1) {
        }
    }

    /**
     * description is matched in a fixed order: substring checks for the two launcher entries, then
     * any URL, then exact template codes, then the XBPD prefix, and anything else triggers a
     * content-list lookup.
     */
    private void jumpPage(String description, String cataId, String title, int index) {
        LogUtil.v("cj", description + "----description");
        LogUtil.v("cj", cataId + "----cataId");
        LogUtil.v("cj", title + "----title");
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String[] nidrandomArrays = this.getResources().getStringArray(R.array.nid_random_arrays);
        // Picks one of the first three entries of the resource array; Math.random() is below 1, so
        // the index is 0, 1 or 2. It is drawn on every call, but only the mgxm1 branch uses it.
        String nid = nidrandomArrays[(int) (Math.random() * 3)];
        // Clicks no more than 4000 ms after the last accepted one do nothing. For example, with
        // the last click accepted at 10000, a click at 14000 gives a gap of 4000, which is not
        // greater, so it is ignored, while a click at 14001 is accepted.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            Intent intent;
            // Both launcher entries start the same welcome screen with different app ids. They log
            // an analytics event named brandzone plus the zero-based position, so position 0 gives
            // brandzone0, and return before the shared extras below.
            if (description.indexOf("mgggly") != -1) {  //果果乐园
                intent = new Intent(BrandZoneActivity.this, WelcomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_app_id", "com.torrono.ott.ggly");
                bundle.putString("key_channel_code", "migu_read");
                intent.putExtras(bundle);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "ggly");
                map.put("title", "果果乐园");
                MobclickAgent.onEvent(BrandZoneActivity.this, "brandzone" + index + "", map);
                startActivity(intent);
                return;
            } else if (description.indexOf("mgjst") != -1) { //幸福健身团
                intent = new Intent(BrandZoneActivity.this, WelcomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_app_id", "com.torrono.ott.health");
                bundle.putString("key_channel_code", "migu_read");
                intent.putExtras(bundle);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "health");
                map.put("title", "幸福健身团");
                MobclickAgent.onEvent(BrandZoneActivity.this, "brandzone" + index + "", map);
                startActivity(intent);
                return;
            }else if (description.contains("ues")){  //UES部分，按版本号决定是否处理
                if ("2.2.0".equalsIgnoreCase("2.1.0")) {
                    String[] temp = description.split("\\|");
                    if (temp.length > 1) {
                        intent = new Intent(BrandZoneActivity.this, UESActivity.class);
                        intent.putExtra("ues_url", temp[1].replace("ues", "http"));
                        intent.putExtra("datadotting", "?from=brandzone");
                        startActivity(intent);
                    }
                    return;
                }
            }
            // Checked before the exact codes, so any description containing http: or https: opens
            // the web screen with the description as its address.
            if (description != null && (description.contains("http:") || description.contains("https:"))) {  //自定义打开url ues
                intent = new Intent(BrandZoneActivity.this, UESActivity.class);
                intent.putExtra("intent_id", cataId);
                intent.putExtra("ues_url", description);
                LogUtil.e("xk", "---------------------UESActivity");
            } else if (description.equals("mgxm1")) {
                intent = new Intent(BrandZoneActivity.this, RecommendActivity.class);
                intent.putExtra("catalog_id", cataId);
                intent.putExtra("child_catalog_id", cataId);
                intent.putExtra("nid", nid);
            } else if (description.equals("MBPPG")) {
                intent = new Intent(BrandZoneActivity.this, BrandActivity.class);
                intent.putExtra("catagory_id", cataId);
            } else if ("MGTJ".equals(description)) { //模板3
                intent = new Intent(BrandZoneActivity.this, Template3AC.class);
                intent.putExtra("catalog_id", cataId);
            }else if ("dakahui".equals(description)) {
                intent = new Intent(BrandZoneActivity.this, CattlePeopleLectureActivity.class);
                intent.putExtra("catalog_id", cataId);
            } else if (description.equals("XJIA")) { //xjia
                intent = new Intent(BrandZoneActivity.this, WisdomEdenActivity.class);
            } else if (description.equals(HB_DESCRIPTION)) { //合辑模板
                intent = new Intent(BrandZoneActivity.this, TemplateActivity.class);
                intent.putExtra("catagory_id", cataId);
                intent.putExtra("catagory_title", title);
            } else if (description.equals(BBC_DESCRIPTION)) { //bbc主题页模板
                intent = new Intent(BrandZoneActivity.this, BBCTopicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("catalogId", cataId);
                bundle.putString("catalogName", title);
                bundle.putString("catalogIntro", "");
                bundle.putString("catalogBg", "");
                intent.putExtras(bundle);
            } else if(description.indexOf("XBPD") != -1){
                intent = new Intent(BrandZoneActivity.this, ChannelFragmentActivity.class);
                //description 格式: XBPD&subclass_id&class_name&recommend_id&index
                String[] descriptionArray = description.split("&");
                // The description must have at least five &-separated parts or this indexing
                // throws. For example, XBPD&12&Art&R5&2 yields subclass 12, class name Art,
                // recommend id R5 and index 2.
                String subclassId = descriptionArray[1];
                String className = descriptionArray[2];
                String recdId = descriptionArray[3];
                String Index = descriptionArray[4];
                Bundle bundle = new Bundle();
                bundle.putString("class_id","70998");
                bundle.putString("subclass_id",subclassId);
                bundle.putString("class_name",className);
                bundle.putString("recommend_id",recdId);
                // Loops over catalogId but indexes recommendId, so recommendId must be at least as
                // long. If several entries match, the last match sets catalog_id; with no match
                // the key is absent.
                for (int i = 0; i < catalogId.length; i++) {
                    if (recdId.equals(recommendId[i])) {
                        bundle.putString("catalog_id",catalogId[i]);
                    }
                }
                bundle.putString("index",Index);

                intent.putExtras(bundle);

            } else {
                // Unrecognised descriptions are resolved by asking the server how much content the
                // entry has. The id, title and position are kept for fetIsDetailSuccess, and the
                // method returns without starting anything yet.
                CatagoryId = cataId;
                Title = title;
                idx = index;
                try {
                    // Tag 1 routes the response to fetIsDetailSuccess.
                    PresenterHolder.getInstance().createPresenter(this).fetchData("http://m.learning.example/client/interface/getContentListByCatalog", getCatalogJson(cataId), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Every screen built by the branches above gets this source marker before it starts.
            intent.putExtra("datadotting", "?from=brandzone");
            startActivity(intent);
        }
    }

    /**
     * Builds the content-list request body asking for the first ten items from offset zero; the
     * numbers are sent as strings.
     */
    private JSONObject getCatalogJson(String catalogId) {
        JSONObject json = new JSONObject();
        try {
            json.put("catalogId", catalogId);
            json.put("channelCode", "");
            json.put("start", "0");
            json.put("count", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 根据内容数量跳转：只有一条内容进入详情，多条进入合辑列表
     * @param bean 内容列表数据
     */
    private void fetIsDetailSuccess(String bean) {
        ContentListBean data = GetJsonToJavaBean.getInstance().transition(bean, ContentListBean.class);
        if (data == null || data.getContentList() == null) {
            ToastUtil.showToast(this, "暂无数据");
            return;
        }
        // totalCount is compared as a string. "0", or "1" with an empty list, shows a toast, "1"
        // opens the first item's detail, and any other value opens the topic list.
        if (data.getTotalCount().equals("0") || (data.getTotalCount().equals("1") && data.getContentList().isEmpty())) {
            ToastUtil.showToast(this, "暂无数据");
        } else if (data.getTotalCount().equals("1")) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("content_id", data.getContentList().get(0).getContentId());
            HashMap<String, String> map = new HashMap<>();
            map.put("type", CatagoryId);
            map.put("title", Title);
            // The event name uses the saved position plus one, so position 0 logs brandzone1.
            MobclickAgent.onEvent(BrandZoneActivity.this, "brandzone" + (idx + 1) + "", map);
            intent.putExtra("datadotting", "?from=brandzone");
            startActivity(intent);
        } else {
            // Any total other than 0 or 1, such as 2 or 25, opens the topic list for the saved
            // entry id and title.
            Intent intent = new Intent(this, TopicListActivity.class);
            intent.putExtra("intent_id", CatagoryId);
            intent.putExtra("intent_title", Title);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", CatagoryId);
            map.put("title", Title);
            MobclickAgent.onEvent(BrandZoneActivity.this, "brandzone" + (idx + 1) + "", map);
            intent.putExtra("datadotting", "?from=brandzone");
            startActivity(intent);
        }

    }


    /**
     * 按键事件处理，300ms 内的重复按键被忽略
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        long current = System.currentTimeMillis();
        boolean res;
        // Ignored keys are consumed by returning true and never reach the superclass. The time
        // only advances on accepted keys: a key at 1000 is accepted, 1200 is ignored, and 1300 is
        // accepted because 300 is not below 300.
        if (current - mLastKeyDownTime < 300) {
            res = true;
        } else {

            res = super.onKeyDown(keyCode, event);
            mLastKeyDownTime = current;
        }
        return res;
    }
}
