/*
 * Shows a horizontal list of monthly subscription catalogs and sends a chosen one to ChannelPay,
 * in one of three modes set by the "open_member_type" extra. Mode 0 loads catalogs for one course
 * id. Mode 1 logs in, loads the user's subscriptions and then the full catalog list, and marks the
 * owned entries. Any other mode with an item id loads the full list and pays for the matching
 * entry at once. Each request goes through the presenter; its IView callback stores the body in
 * mFetchData and posts a code to mHandler, which parses the body on the main thread. Only entries
 * whose name ends with "OTT" are listed.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.BaoYueListAdapter;
import com.chinamobile.hestudy.adapter.OpenMemberAdapter;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.MonthSubscribeBean;
import com.chinamobile.hestudy.bean.MonthSubscribeListBean;
import com.chinamobile.hestudy.bean.SalesActivityInfoBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.brarimex.bean.BaoYueListBean;
import com.brarimex.bean.MonthCatalogListBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IView so the presenter can report each request back through onSuccess or onFailure,
 * tagged with the request code that was passed to fetchData.
 */
public class OpenMemberActivity extends BaseActivity implements IView {

    private TextView mTitle;
    private RecyclerView mRvMember;
    private LinearLayoutManager mLayoutManager;
    private OpenMemberAdapter mOpenMemberAdapter;
    private BaoYueListAdapter mBaoYueListAdapter;

    /**
     * The four lists are handed to the adapters by reference, so they are only changed in place
     * (clear and addAll) and never reassigned; a new list would leave the adapter showing the old
     * one.
     */
    private List<CatalogInfoBean.CatalogInfo> mCatalogInfoList = new ArrayList<>();
    private List<MonthCatalogListBean> mBaoYueList = new ArrayList<>();
    private List<MonthSubscribeListBean> mMySubscribeList = new ArrayList<>();
    /**
     * Holds the catalog ids of the user's subscriptions whose expiry is still ahead of the current
     * time; setDataByAll uses it to mark entries as owned.
     */
    private List<String> mHasSubscribeList = new ArrayList<>();

    /**
     * Request codes used with these endpoints: 0 for the course catalog list, 1 for the full
     * monthly list and 2 for the user's subscriptions.
     */
    public final static String CATALOG_INFO_URL = "http://m.learning.example/client/interface/getCatalogInfo";
    public final static String MONTHLY_CATALOG_LIST_URL = "http://m.learning.example/client/interface/getMonthlyCatalogListByCourseId";
    public final static String MONTHLY_CATALOG_ALL_URL = "http://m.learning.example/client/interface/monthCatalogList";
    public final static String MY_MONTHLY__URL = "http://m.learning.example/client/interface/getUserMonthSubscribes";
    public static final String TEST2 = "http://203.0.113.10:9100/client/interface/getMonthlyCatalogListByCourseId";

    /**
     * Course id from the "CONTENTID" extra; it is sent as "courseId" in mode 0 only.
     */
    private String mContentid;
    private Context mContext;
    private String mFetchData;
    /**
     * Shown in initView before any request starts, and closed once a response has been parsed or a
     * request fails.
     */
    private LoadingDialog mLoadingDialog;
    private String logoinData;
    /**
     * Message codes for mHandler. The login codes start the mode 1 chain, and each FETCH code
     * marks one step in turning a stored response into list data.
     */
    private static final int GET_LOGOIN_SUCCESS = 123;
    private static final int GET_LOGOIN_FAILURE = 124;
    private static final int FETCH_MY_SUBSCRIBE_SUCCESS = 999;
    private static final int FETCH_MY_SUBSCRIBE_FAILURE = 998;
    private static final int FETCH_ALLDATA = 886;
    private static final int FETCH_ALLDATA_FINISH = 888;
    private static final int FETCH_DATA_FINISH = 666;
    private static final int FETCH_DATA_FAILURE = 777;
    /**
     * Defaults to 2 when the extra is missing, which selects the direct payment path in initData.
     */
    private int mOpen_member_type;
    private String mIsPromation;
    /**
     * Last adapter position reported by onItemSelected; dispatchKeyEvent moves focus back to this
     * item.
     */
    private int mLocation;
    /**
     * Catalog id from "open_member_item_id". When it is not empty, the full-list response goes to
     * goToPay instead of setDataByAll.
     */
    private String mH5_flag;
    /**
     * Starts as "" so the checks before each payment skip the extra key when no "datadotting"
     * extra was given.
     */
    private String datadotting = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_member);
        mContext = this;
        BlurBehind.getInstance().withAlpha(180).setBackground(this);
        mContentid = getIntent().getStringExtra("CONTENTID");
        mOpen_member_type = getIntent().getIntExtra("open_member_type", 2);
        mH5_flag = getIntent().getStringExtra("open_member_item_id");
        if (!StringTools.isEmpty(mContentid)) {
            Log.e("zbj=" + "mContentid==", "课程id==" + mContentid);
        }
        Log.e("zbj=" + "mOpen_member_type==", "包月列表类型==" + mOpen_member_type);
        // The null check keeps the "" default when the extra is absent.
        if (getIntent().getStringExtra("datadotting")!=null){
            datadotting = getIntent().getStringExtra("datadotting");
        }

        initView();
        initData();
        initEvent();
    }

    /**
     * Sets up the list for the current mode. An adapter is attached only in modes 0 and 1, so in
     * the direct payment mode the RecyclerView stays empty and only the loading dialog shows.
     */
    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        mTitle = (TextView) findViewById(R.id.tv_member);
        mRvMember = (RecyclerView) findViewById(R.id.rv_member);

        mLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so left and right keys move between items; onItemSelected and
        // dispatchKeyEvent rely on this.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvMember.setLayoutManager(mLayoutManager);
        mRvMember.setHasFixedSize(true);

        if (mOpen_member_type == 0) {
            mOpenMemberAdapter = new OpenMemberAdapter(this, mCatalogInfoList);
            mRvMember.setAdapter(mOpenMemberAdapter);
        } else if (mOpen_member_type == 1) {
            mBaoYueListAdapter = new BaoYueListAdapter(this, mBaoYueList);
            mRvMember.setAdapter(mBaoYueListAdapter);
        }
    }

    private void initData() {
        // Each mode starts a different request chain. The results come back through onSuccess and
        // mHandler, not as return values.
        if (mOpen_member_type == 0) {
            fetchDataByCourseId();
        } else if (mOpen_member_type == 1) {
            logoin();
        } else {
            //h5入口，直接跳支付
            if (StringTools.isNotEmpty(mH5_flag)) {
                // The title is hidden because this path opens payment straight away and never
                // fills the list.
                mTitle.setVisibility(View.INVISIBLE);
                fetchAllData();
            }
        }

    }

    /**
     * Listeners are set only for modes 0 and 1. The matching adapter is not null here because
     * initView has already created it for the same mode.
     */
    private void initEvent() {
        if (mOpen_member_type == 0) {
            mOpenMemberAdapter.setOnItemListener(new OpenMemberAdapter.OnOpenMemberItemListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Builds the payment map from the clicked catalog. "RealPrice" and
                    // "freeMonths" are added only when a sales activity exists; without one, only
                    // "isPromotion" "false" is added after the price.
                    ChannelPay pay = new ChannelPay();
                    HashMap<String, String> mMap = new HashMap<>();
                    mMap.put("pay_type", "1");
                    mMap.put("nid", mCatalogInfoList.get(position).getCatalogId());
                    mMap.put("catalogName", mCatalogInfoList.get(position).getCatalogName());//包月包名称
                    mMap.put("originalPrice", mCatalogInfoList.get(position).getInfoFee());//原价
                    //判断是否有优惠活动,包月包促销标识判断
                    SalesActivityInfoBean salesActivityBean = mCatalogInfoList.get(position).getSalesActivityInfo();
                    if (salesActivityBean != null) {
                        mIsPromation = "true";
                        mMap.put("isPromotion", mIsPromation);
                        mMap.put("RealPrice", mCatalogInfoList.get(position).getRealFee());//实际价格
                        mMap.put("freeMonths", salesActivityBean.getFreeMonths() + "");//优惠月数
                        LogUtil.d("zbj=" + "BaoYuetoPay", "包月包id==" + mCatalogInfoList.get(position).getCatalogId() + "  ;包月包名==" + mCatalogInfoList.get(position).getCatalogName() + "  ;包月包原价==" + mCatalogInfoList.get(position).getInfoFee()
                                + "  ;促销标识==" + mIsPromation + "  ;实际价格==" + mCatalogInfoList.get(position).getRealFee() + "  ;优惠月数==" + salesActivityBean.getFreeMonths());
                    } else {
                        mIsPromation = "false";
                        mMap.put("isPromotion", mIsPromation);
                        LogUtil.d("zbj=" + "BaoYuetoPay", "包月包id==" + mCatalogInfoList.get(position).getCatalogId() + "  ;包月包名==" + mCatalogInfoList.get(position).getCatalogName() + "  ;包月包原价==" + mCatalogInfoList.get(position).getInfoFee()
                                + "  ;促销标识==" + mIsPromation);
                    }
                    // For example, a datadotting of "home" is sent as "home-omb".
                    if(!"".equals(datadotting)){
                        mMap.put("datadotting",datadotting+"-omb");
                    }
                    // On success the caller gets RESULT_OK and the activity closes. On error it
                    // only sets RESULT_CANCELED and stays open, so the user can pick another item.
                    pay.getChannelpay(mContext, mMap, new GetPayInfofromChannel() {
                        @Override
                        public void onSuccess(String s, HashMap<String, String> hashMap) {
                            setResult(RESULT_OK);
                            OpenMemberActivity.this.finish();
                        }

                        @Override
                        public void onError(int i, HashMap<String, String> hashMap) {
                            setResult(RESULT_CANCELED);
                        }
                    });
                }

                @Override
                public void onItemSelected(View view, int position) {
                    mLocation = position;
                }
            });
        } else if (mOpen_member_type == 1) {
            mBaoYueListAdapter.setOnItemListener(new BaoYueListAdapter.itemListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Status "1" is set by setDataByAll for catalogs found in mHasSubscribeList.
                    // Such an item shows a toast instead of starting payment.
                    if (StringTools.isNotEmpty(mBaoYueList.get(position).getStatus()) && mBaoYueList.get(position).getStatus().equals("1")) {
                        ToastUtil.showToast(mContext, "您已订购");
                    } else {
                        ChannelPay pay = new ChannelPay();
                        HashMap<String, String> mMap = new HashMap<>();
                        mMap.put("pay_type", "1");
                        mMap.put("nid", mBaoYueList.get(position).getCatlogId());
                        mMap.put("catalogName", mBaoYueList.get(position).getName());//包月包名称
                        mMap.put("originalPrice", mBaoYueList.get(position).getPrice());//原价
                        // Unlike mode 0, this path always sends "RealPrice", whether or not there
                        // is a promotion.
                        mMap.put("RealPrice", mBaoYueList.get(position).getRealFee());//实际价格
                        //判断是否有优惠活动,包月包促销标识判断
                        com.brarimex.bean.SalesActivityInfoBean activityInfo = mBaoYueList.get(position).getSalesActivityInfo();
                        if (activityInfo != null) {
                            mIsPromation = "true";
                            mMap.put("isPromotion", mIsPromation);
                            mMap.put("freeMonths", activityInfo.getFreeMonths() + "");//优惠月数
                            LogUtil.d("zbj=" + "BaoYuetoPay", "包月包id==" + mBaoYueList.get(position).getCatlogId() + "  ;包月包名==" + mBaoYueList.get(position).getName() + "  ;包月包原价==" + mBaoYueList.get(position).getPrice()
                                    + "  ;促销标识==" + mIsPromation + "  ;实际价格==" + mBaoYueList.get(position).getRealFee() + "  ;优惠月数==" + activityInfo.getFreeMonths());
                        } else {
                            mIsPromation = "false";
                            mMap.put("isPromotion", mIsPromation);
                            LogUtil.d("zbj=" + "BaoYuetoPay", "包月包id==" + mBaoYueList.get(position).getCatlogId() + "  ;包月包名==" + mBaoYueList.get(position).getName() + "  ;包月包原价==" + mBaoYueList.get(position).getPrice()
                                    + "  ;促销标识==" + mIsPromation + "  ;实际价格==" + mBaoYueList.get(position).getRealFee());
                        }
                        if(!"".equals(datadotting)){
                            mMap.put("datadotting",datadotting+"-omb");
                        }
                        // After a successful payment the loading dialog is shown again and the
                        // subscription chain reruns: subscriptions, then the full list, then
                        // setDataByAll. The item just bought then comes back with status "1".
                        pay.getChannelpay(mContext, mMap, new GetPayInfofromChannel() {
                            @Override
                            public void onSuccess(String s, HashMap<String, String> hashMap) {

                                mLoadingDialog.show();
                                fetchMySubscribeInfo();
                            }

                            @Override
                            public void onError(int i, HashMap<String, String> hashMap) {

                            }
                        });
                    }
                }

                @Override
                public void onItemSelected(View view, int position) {
                    mLocation = position;
                    // When the focused item is the last one, the list scrolls right by the d60
                    // dimension so that item is fully shown.
                    if (view.isFocused()) {
                        if (position == mBaoYueList.size() - 1) {
                            mRvMember.scrollBy((int) getResources().getDimension(R.dimen.d60), 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the login channel for user info. A null or empty result, or an error, counts as not
     * logged in. Both outcomes go through mHandler so the follow-up requests start on the main
     * thread.
     */
    private void logoin() {
        Channellogoin logoin = new Channellogoin();
        HashMap<String, String> loginMap = new HashMap<>();
        // Login request option passed to Channellogoin.
        loginMap.put("needs", "true");
        logoin.getLogin(this, loginMap, new GetUserInfofromChannel() {
            @Override
            public void onSuccess(String logoinDate, HashMap<String, String> map) {
                logoinData = logoinDate;
                if (logoinData == null || logoinData.equals("")) {
                    //未登录
                    mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
                } else {
                    mHandler.sendEmptyMessage(GET_LOGOIN_SUCCESS);
                }
            }

            @Override
            public void onError(int i, HashMap<String, String> map) {
                //未登录
                mHandler.sendEmptyMessage(GET_LOGOIN_FAILURE);
            }
        });
    }

    /**
     * Request code 0; the response ends up in setDataByCourse.
     */
    private void fetchDataByCourseId() {
        JSONObject json = new JSONObject();
        try {
            json.put("courseId", mContentid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData(MONTHLY_CATALOG_LIST_URL + datadotting, json, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1; start and count are sent as empty strings. The response goes to setDataByAll
     * or goToPay, depending on mH5_flag.
     */
    private void fetchAllData() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", "");
            json.put("count", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData(MONTHLY_CATALOG_ALL_URL + datadotting, json, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 2, asking for the first 100 subscriptions from offset 0; the response goes to
     * setMySubscribeData.
     */
    private void fetchMySubscribeInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", "0");
            json.put("count", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance().createPresenter(this).fetchData(MY_MONTHLY__URL + datadotting, json, 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(String data, int... params) {
        mFetchData = data;
        switch (params[0]) {
            case 2:
                mHandler.sendEmptyMessage(FETCH_MY_SUBSCRIBE_SUCCESS);
                break;
            case 0:
                mHandler.sendEmptyMessage(FETCH_DATA_FINISH);
                break;
            case 1:
                mHandler.sendEmptyMessage(FETCH_ALLDATA_FINISH);
                break;
            case 3:
                System.out.println(mFetchData);
        }
    }

    /**
     * Runs each step on the main thread. In mode 1 the chain is GET_LOGOIN_SUCCESS, then
     * fetchMySubscribeInfo, then FETCH_MY_SUBSCRIBE_SUCCESS, then setMySubscribeData, then
     * FETCH_ALLDATA, then fetchAllData, then FETCH_ALLDATA_FINISH. When not logged in, the chain
     * jumps straight to fetchAllData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FETCH_MY_SUBSCRIBE_SUCCESS:
                    setMySubscribeData(mFetchData);
                    break;
                case FETCH_DATA_FINISH:
                    setDataByCourse(mFetchData);
                    break;
                // Every request failure lands here, whatever its request code, because onFailure
                // posts this single code.
                case FETCH_DATA_FAILURE:
                    ToastUtil.showToast(OpenMemberActivity.this, "数据请求失败,请稍后重试!");
                    mLoadingDialog.cancel();
                    break;
                case FETCH_ALLDATA:

                    fetchAllData();
                    break;
                case FETCH_ALLDATA_FINISH:
                    // An empty mH5_flag means the list is being shown (mode 1). Otherwise the
                    // response is used to find the catalog to pay for.
                    if (StringTools.isEmpty(mH5_flag)) {
                        setDataByAll(mFetchData);
                    } else {
                        goToPay(mFetchData);
                    }

                    break;
                case GET_LOGOIN_SUCCESS:

                    fetchMySubscribeInfo();
                    break;
                // Without login, mHasSubscribeList stays empty, so the full list is shown with no
                // entry marked as owned.
                case GET_LOGOIN_FAILURE:

                    ToastUtil.showToast(OpenMemberActivity.this, "您未登录");
                    fetchAllData();
                    break;
            }
        }
    };

    //课程详情解析
    private void setDataByCourse(String data) {
        // Keeps only catalogs whose name ends with "OTT". For example, of "Math OTT" and "Math"
        // only the first is shown. The dialog closes only when the body parses into a bean.
        if (!StringTools.isEmpty(data)) {
            Log.e("zbj=" + "Data==", data);
            CatalogInfoBean bean = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
            List<CatalogInfoBean.CatalogInfo> catalogListWithOTT = new ArrayList<>();
            if (bean != null) {
                mLoadingDialog.dismiss();
                List<CatalogInfoBean.CatalogInfo> catalogList = bean.getCatalogList();
                for (CatalogInfoBean.CatalogInfo listBean : catalogList) {
                    if (listBean.getCatalogName().endsWith("OTT")) {
                        catalogListWithOTT.add(listBean);
                    }
                }
                mCatalogInfoList.addAll(catalogListWithOTT);
                mOpenMemberAdapter.notifyDataSetChanged();
                Log.e("zbj=" + "DataSize==", "mCatalogInfoBeans size" + mCatalogInfoList.size());
            }
        }
    }

    //我的包月返回值解析
    private void setMySubscribeData(String data) {
        // Both lists are cleared first, so a refresh after a purchase rebuilds the owned ids from
        // scratch.
        mMySubscribeList.clear();
        mHasSubscribeList.clear();
        if (!StringTools.isEmpty(data)) {
            Log.e("zbj=" + "Data==", data);
            MonthSubscribeBean bean = GetJsonToJavaBean.getInstance().transition(data, MonthSubscribeBean.class);
            if (bean != null) {
                mMySubscribeList.addAll(bean.getMonthSubscribeList());
                Log.e("zbj=" + "DataSize==", "mMySubscribeList size" + mMySubscribeList.size());
                for (MonthSubscribeListBean listBean : mMySubscribeList) {
                    // A subscription counts as owned while the current time is before its expiry.
                    // The expiry is parsed as midnight at the start of that date in the device
                    // time zone. An empty or unparseable expiry gives 0 and is never counted.
                    if (System.currentTimeMillis() < getSecondsFromDate(listBean.getExpireTime()))
                        mHasSubscribeList.add(listBean.getCatlogId());
                }
                // The full-list request starts only after the owned ids are ready, so setDataByAll
                // can mark entries correctly.
                mHandler.sendEmptyMessage(FETCH_ALLDATA);
            }
        }
    }

    //全部包月包解析
    private void setDataByAll(String data) {
        // Marks each catalog whose id is in mHasSubscribeList with status "1", then keeps only
        // names ending in "OTT". It replaces the list contents and refreshes the adapter.
        if (!StringTools.isEmpty(data)) {
            Log.e("zbj=" + "Data==", data);
            BaoYueListBean baoyueBean = GetJsonToJavaBean.getInstance().transition(data, BaoYueListBean.class);
            List<MonthCatalogListBean> OTTBaoYueList = new ArrayList<>();
            if (baoyueBean != null) {
                mLoadingDialog.dismiss();
                List<MonthCatalogListBean> monthCatalogList = baoyueBean.getMonthCatalogList();
                Log.e("zbj=" + "DataSize==", "mBaoYueList size" + monthCatalogList.size());
                for (MonthCatalogListBean listBean : monthCatalogList) {
                    if (!mHasSubscribeList.isEmpty() && mHasSubscribeList.contains(listBean.getCatlogId())) {
                        listBean.setStatus("1");
                    }
                    if (listBean.getName().endsWith("OTT"))
                        OTTBaoYueList.add(listBean);
                }
                mBaoYueList.clear();
                mBaoYueList.addAll(OTTBaoYueList);
                mBaoYueListAdapter.notifyDataSetChanged();
            }
        }
    }

    //将得到的日期详细转换成时间戳
    public long getSecondsFromDate(String expireDate) {
        if (expireDate == null || expireDate.trim().equals("")) {
            return 0;
        }
        long seconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(expireDate);
            seconds = d.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }

    //h5跳转包月详情页，及跳转支付
    private void goToPay(String data) {
        mLoadingDialog.dismiss();
        if (!StringTools.isEmpty(data)) {
            Log.e("zbj=" + "Data==", data);
            BaoYueListBean baoyueBean = GetJsonToJavaBean.getInstance().transition(data, BaoYueListBean.class);
            if (baoyueBean == null) {
                return;
            }
            List<MonthCatalogListBean> monthCatalogList = baoyueBean.getMonthCatalogList();
            for (MonthCatalogListBean listBean : monthCatalogList) {
                if (listBean.getCatlogId().equalsIgnoreCase(mH5_flag)) {
                    ChannelPay pay = new ChannelPay();
                    HashMap<String, String> mMap = new HashMap<>();
                    mMap.put("pay_type", "1");
                    mMap.put("nid", listBean.getCatlogId());
                    mMap.put("catalogName", listBean.getName());//包月包名称
                    mMap.put("originalPrice", listBean.getPrice());//原价
                    mMap.put("RealPrice", listBean.getRealFee());//实际价格
                    //判断是否有优惠活动,包月包促销标识判断
                    com.brarimex.bean.SalesActivityInfoBean activityInfo = listBean.getSalesActivityInfo();
                    if (activityInfo != null) {
                        mIsPromation = "true";
                        mMap.put("isPromotion", mIsPromation);
                        mMap.put("freeMonths", activityInfo.getFreeMonths() + "");//优惠月数
                        LogUtil.d("zbj=" + "BaoYuetoPay", "包月包id==" + listBean.getCatlogId() + "  ;包月包名==" + listBean.getName() + "  ;包月包原价==" + listBean.getPrice()
                                + "  ;促销标识==" + mIsPromation + "  ;实际价格==" + listBean.getRealFee() + "  ;优惠月数==" + activityInfo.getFreeMonths());
                    } else {
                        mIsPromation = "false";
                        mMap.put("isPromotion", mIsPromation);
                        LogUtil.d("zbj=" + "BaoYuetoPay", "包月包id==" + listBean.getCatlogId() + "  ;包月包名==" + listBean.getName() + "  ;包月包原价==" + listBean.getPrice()
                                + "  ;促销标识==" + mIsPromation + "  ;实际价格==" + listBean.getRealFee());
                    }
                    if(!"".equals(datadotting)){
                        mMap.put("datadotting",datadotting+"-omb");
                    }
                    // The activity closes after both success and error, because in this mode it
                    // has no list to go back to.
                    pay.getChannelpay(mContext, mMap, new GetPayInfofromChannel() {
                        @Override
                        public void onSuccess(String s, HashMap<String, String> hashMap) {
                            OpenMemberActivity.this.finish();
                        }

                        @Override
                        public void onError(int i, HashMap<String, String> hashMap) {
                            OpenMemberActivity.this.finish();
                        }
                    });

                }

            }
        }

    }

    @Override
    public void onFailure(int... params) {
        mHandler.sendEmptyMessage(FETCH_DATA_FAILURE);
    }

    //设置灰色滤镜
    public void setBlack(ImageView img) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(matrix);
        img.setColorFilter(cmcf);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity's presenter from PresenterHolder when the activity is destroyed.
        PresenterHolder.getInstance().remove(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // On every key release, focus moves back to the last selected item. findViewByPosition
        // returns null when that position has no attached view, so the check avoids calling
        // requestFocus on null.
        if (e.getAction() == KeyEvent.ACTION_UP) {
            if(mLayoutManager.findViewByPosition(mLocation)!=null){
                mLayoutManager.findViewByPosition(mLocation).requestFocus();
            }
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Time of the last key press that was passed on, used by onKeyDown to throttle presses.
     */
    private long mLastKeyDownTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean preventKey = false;
        long current = System.currentTimeMillis();
        // A press within 150 ms of the last accepted one is consumed and not passed on, and the
        // timestamp is not updated. For example, with a press accepted at 1000 ms, a press at 1100
        // ms (100 ms later) is dropped, and one at 1160 ms (160 ms later) is accepted.
        if (current - mLastKeyDownTime < 150) {
            preventKey = true;
        } else {
            mLastKeyDownTime = current;
            preventKey = super.onKeyDown(keyCode, event);
        }
        return preventKey;
    }
}
