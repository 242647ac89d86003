/*
 * Shows the payment choices for one piece of content, the monthly packages and a single-item
 * purchase, as a horizontal list over a blurred background, and starts the payment for the chosen
 * one. onCreate reads the content's details from the intent and then calls initView, initData and
 * initEvent. A user with a stored user_id first gets a type-1 request for their subscriptions, and
 * its success chains to the type-0 package request; other users get the type-0 request directly.
 * The type-0 response builds the list. If only the single-purchase entry remains, payment starts
 * at once; otherwise the user picks an item.
 */
package com.chinamobile.hestudy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.ProductPaymentAdapter;
import com.chinamobile.hestudy.bean.CatalogInfoBean;
import com.chinamobile.hestudy.bean.CoverImageInfoBean;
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
 * Implements IView so the presenter returns each response to onSuccess or onFailure, tagged with
 * the request type passed to fetchData.
 */
public class ProductPaymentActivity extends BaseActivity implements IView {

    // API Url .Start
    // 我订阅的包月列表
    public static final String MY_MONTHLY__URL = "http://m.example/client/interface/getUserMonthSubscribes";
    // 点击内容获取包月列表(全部)
    public static final String MONTHLY_CATALOG_ALL_URL = "http://m.example/client/interface/monthCatalogList";
    // 点击内容获取包月列表(关联)
    public static final String MONTHLY_CATALOG_LIST_URL = "http://m.example/client/interface/getMonthlyCatalogListByCourseId";

    // API Url .End
    private List<MonthCatalogListBean> mBaoYueList = new ArrayList<>();
    /**
     * The adapter is built with this list, so onSuccess adds rows to it in place and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<CatalogInfoBean.CatalogInfo> mCatalogInfoList = new ArrayList<>();
    /**
     * Holds the subscriptions parsed from the type-1 response; it is cleared before each refill.
     */
    private List<MonthSubscribeListBean> mMySubscribeList = new ArrayList<>();
    /**
     * Holds the catalog ids of subscriptions whose expiry is still in the future; packages with
     * these ids are marked as ordered.
     */
    private List<String> mHasSubscribeList = new ArrayList<>();
    private LoadingDialog mLoadingDialog;
    private RecyclerView mRecyclerView;
    private ProductPaymentAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView mName;
    private String mContentId;
    private String mContentName;
    private String mContentDescription;
    private String mContentInfoFee;
    private String mContentRealFee;
    private String mContentImage;
    /**
     * Holds the ordered flag copied onto the single-purchase entry; click handling treats "1" as
     * already bought.
     */
    private String mContentOrder;
    /**
     * Set to "true" or "false" on each click and sent as isPromotion.
     */
    private String mIsPromation;
    private TextView mDescription;
    /**
     * Stays empty unless the intent supplies it. It is appended to request URLs and, with a
     * suffix, to payment parameters.
     */
    private String datadotting = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_payment_layout);
        // Draws the blurred previous screen behind this one at alpha 180.
        BlurBehind.getInstance()
                .withAlpha(180)
                .setBackground(ProductPaymentActivity.this);
        Intent intent = getIntent();
        mContentId = intent.getStringExtra("CONTENTID");
        mContentName = intent.getStringExtra("CONTENT_NAME");
        mContentDescription = intent.getStringExtra("CONTENT_DESCRIPTION");
        mContentInfoFee = intent.getStringExtra("CONTENT_INFO_FEE");
        mContentRealFee = intent.getStringExtra("CONTENT_REAL_FEE");
        mContentImage = intent.getStringExtra("CONTENT_IMAGE");
        mContentOrder = intent.getStringExtra("CONTENT_ORDER");
        // Replaces the empty default only when the extra exists, so later concatenations never
        // append the text "null".
        if(intent.getStringExtra("datadotting")!=null){
            datadotting =intent.getStringExtra("datadotting");
        }
        // initView must come first, because handling the responses started by initData uses the
        // dialog, list, adapter and title view that initView creates.
        initView();
        initData();
        initEvent();

    }


    private void initView() {
        mLoadingDialog = new LoadingDialog(this);
        // The dialog stays up until a catalog response parses in onSuccess or a request fails in
        // onFailure.
        mLoadingDialog.show();
        mName = (TextView) findViewById(R.id.tv_payment);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_payment);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The list is empty until the type-0 response fills it.
        mAdapter = new ProductPaymentAdapter(ProductPaymentActivity.this, mCatalogInfoList);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initData() {

        // With no stored user, mHasSubscribeList stays empty, so every package is marked "0" when
        // the catalog arrives.
        if(StringTools.isNotEmpty(AppPreference.getString(ProductPaymentActivity.this, "user_id")))
        {
            fetchMySubscribeInfo();
        }else
        {
           fetchDataByCourseId();
        }

    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        mAdapter.setOnItemListener(new ProductPaymentAdapter.itemListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // "1" marks a package with an active subscription or an ordered single item; it
                // only shows a toast and starts no payment.
                if ("1".equals(mCatalogInfoList.get(position).getIsOrdered())) {
                    ToastUtil.showToast(ProductPaymentActivity.this.getApplicationContext(), "您已订购");
                } else {

                    ChannelPay mChannelPay = new ChannelPay();
                    HashMap<String, String> mMap = new HashMap<String, String>();
                    // The synthetic entry added in onSuccess carries this monthly type. It pays
                    // with pay_type 0 using the content's id and fee; packages use pay_type 1 with
                    // their own catalog id and info fee.
                    if ("单点订购".equals(mCatalogInfoList.get(position).getMonthlyType())){

                        mMap.put("pay_type","0");
                        mMap.put("contentId",mContentId);
                        mMap.put("catalogName",mContentName);
                        mMap.put("order_price",mContentInfoFee);
                    }else {

                        mMap.put("pay_type","1");
                        mMap.put("nid",mCatalogInfoList.get(position).getCatalogId());
                        mMap.put("catalogName",mCatalogInfoList.get(position).getCatalogName());
                        mMap.put("originalPrice",mCatalogInfoList.get(position).getInfoFee());
                    }
                    // A package with sales activity info also sends its real fee and free-month
                    // count.
                    SalesActivityInfoBean salesActivityBean = mCatalogInfoList.get(position).getSalesActivityInfo();
                    if (salesActivityBean != null) {
                        mIsPromation = "true";
                        mMap.put("isPromotion",mIsPromation);
                        mMap.put("RealPrice",mCatalogInfoList.get(position).getRealFee());
                        mMap.put("freeMonths",""+salesActivityBean.getFreeMonths());

                        LogUtil.d("zbj=BaoYuetoPay","包月包id=="+mCatalogInfoList.get(position).getCatalogId()+"  ;包月包名=="+ mCatalogInfoList.get(position).getCatalogName()+"  ;包月包原价=="+ mCatalogInfoList.get(position).getInfoFee()+"  ;促销标识=="+ mIsPromation+"  ;实际价格=="+ mCatalogInfoList.get(position).getRealFee()+"  ;优惠月数=="+ salesActivityBean.getFreeMonths());
                    } else {
                        mIsPromation = "false";
                        mMap.put("isPromotion",mIsPromation);
                        LogUtil.d("zbj=BaoYuetoPay","包月包id=="+mCatalogInfoList.get(position).getCatalogId()+"  ;包月包名=="+ mCatalogInfoList.get(position).getCatalogName()+"  ;包月包原价=="+ mCatalogInfoList.get(position).getInfoFee()+"  ;促销标识=="+ mIsPromation);
                    }
                    // The source tag is added only when one was supplied, with "-productPayment"
                    // appended.
                    if (!"".equals(datadotting)){
                       mMap.put("datadotting",datadotting+"-productPayment") ;
                    }
                    // Success returns RESULT_OK and closes the screen; an error only sets
                    // RESULT_CANCELED and leaves the list open for another choice.
                    mChannelPay.getChannelpay(ProductPaymentActivity.this, mMap, new GetPayInfofromChannel() {
                        @Override
                        public void onSuccess(String paystatus, HashMap<String, String> payparms) {
                            ProductPaymentActivity.this.setResult(RESULT_OK);
                            ProductPaymentActivity.this.finish();
                        }

                        @Override
                        public void onError(int payerror, HashMap<String, String> payparms) {
                            ProductPaymentActivity.this.setResult(RESULT_CANCELED);
                        }
                    });


                }
            }

            @Override
            public void onItemSelected(View itemView, int position) {
                // When the focused item is the last one, the list scrolls right by the d60
                // dimension.
                if ((itemView.isFocused()) && (position == mCatalogInfoList.size() - 1)) {
                    mRecyclerView.scrollBy((int) getResources().getDimension(R.dimen.d60), 0);
                }
            }
        });
    }

    private void fetchMySubscribeInfo() {

        JSONObject mJson = new JSONObject();
        try {
            // Asks for up to 100 subscriptions starting at index 0.
            mJson.put("start", "0");
            mJson.put("count", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Request type 1 routes the reply to the subscription branch of onSuccess; datadotting
            // is appended directly to the URL.
            PresenterHolder.getInstance()
                    .createPresenter(this)
                    .fetchData(MY_MONTHLY__URL+datadotting, mJson, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void fetchDataByCourseId() {
        JSONObject mJson = new JSONObject();
        try {
            // The content id is sent as courseId, and type 0 routes the reply to the catalog
            // branch.
            mJson.put("courseId", mContentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PresenterHolder.getInstance()
                    .createPresenter(this)
                    .fetchData(MONTHLY_CATALOG_LIST_URL+datadotting, mJson,0);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * 成功接收的方法
     *
     * @param data
     */
    @Override
    public void onSuccess(String data, int... type) {
        // Empty responses are ignored; type[0] is the tag given to fetchData.
        if (!StringTools.isEmpty(data)) {
            Log.e("zbj=Data==",data);
            if (type[0] == 1) {
                mMySubscribeList.clear();
                mHasSubscribeList.clear();
              //Get subscribe list info
              MonthSubscribeBean mySubscribeBean = GetJsonToJavaBean.getInstance().transition(data, MonthSubscribeBean.class);
                if (mySubscribeBean != null) {
                    mMySubscribeList.addAll(mySubscribeBean.getMonthSubscribeList());
                    Log.e("zbj=DataSize==","mMySubscribeList size"+mMySubscribeList.size());
                    for (MonthSubscribeListBean mSubscribeBean : mMySubscribeList) {
                        // Expiry is midnight of the parsed date. Blank or unparseable times give 0
                        // and so always count as expired.
                        if (System.currentTimeMillis() < getSecondsFromDate(mSubscribeBean.getExpireTime())) {
                            mHasSubscribeList.add(mSubscribeBean.getCatlogId());
                        }
                    }
                    // Chains the package request only after the ordered ids are known, so the
                    // flags set below reflect the subscriptions.
                    fetchDataByCourseId();

                }
            } else if (type[0] == 0) {
                CatalogInfoBean mListBean = GetJsonToJavaBean.getInstance().transition(data, CatalogInfoBean.class);
                List<CatalogInfoBean.CatalogInfo> mCatalogInfoBeans = new ArrayList<>();
                if (mListBean != null) {
                    mLoadingDialog.dismiss();
                    List<CatalogInfoBean.CatalogInfo> catalogInfoBeans = mListBean.getCatalogList();
                    for (CatalogInfoBean.CatalogInfo listBean : catalogInfoBeans) {
                        // Keeps only packages whose name ends with "OTT", flagging each by whether
                        // its id is in mHasSubscribeList.
                        if (listBean.getCatalogName().endsWith("OTT")) {
                            if (mHasSubscribeList.contains(listBean.getCatalogId())) {
                                listBean.setIsOrdered("1");
                            } else {
                                listBean.setIsOrdered("0");
                            }
                            mCatalogInfoBeans.add(listBean);
                        }
                    }
                    //单点订购
                    CatalogInfoBean.CatalogInfo catalogInfoBean = new CatalogInfoBean.CatalogInfo();
                    catalogInfoBean.setCatalogId(mContentId);
                    catalogInfoBean.setCatalogName(mContentName);
                    catalogInfoBean.setDescription(mContentDescription);
                    catalogInfoBean.setInfoFee(mContentInfoFee);
                    catalogInfoBean.setRealFee(mContentRealFee);
                    catalogInfoBean.setIsOrdered(mContentOrder);
                    CoverImageInfoBean coverImageInfoBean = new CoverImageInfoBean();
                    // The server prefix is joined to the image path, and the same cover object is
                    // added twice to the list.
                    coverImageInfoBean.setImageUrl("http://m.example/client"+mContentImage);
                    List<CoverImageInfoBean> coverImageInfoBeans = new ArrayList<>();
                    coverImageInfoBeans.add(coverImageInfoBean);
                    coverImageInfoBeans.add(coverImageInfoBean);
                    catalogInfoBean.setCoverImages(coverImageInfoBeans);
                    catalogInfoBean.setMonthlyType("单点订购");
                    mCatalogInfoBeans.add(catalogInfoBean);
                    mCatalogInfoList.addAll(mCatalogInfoBeans);
                    Log.e("zbj=DataSize==","mCatalogInfoBeans size"+mCatalogInfoList.size());
                    // A size of 1 means no OTT package survived, so the list is hidden and a
                    // pay_type 0 payment starts directly, without the datadotting or promotion
                    // fields. Either outcome finishes the activity.
                    if (mCatalogInfoList.size()==1){
                        mRecyclerView.setVisibility(View.INVISIBLE);
                        ChannelPay mChannelPay = new ChannelPay();
                        HashMap<String, String> mMap = new HashMap<String, String>();
                        mMap.put("pay_type","0");
                        mMap.put("contentId",mContentId);
                        mMap.put("catalogName",mContentName);
                        mMap.put("order_price",mContentInfoFee);
                        mChannelPay.getChannelpay(this, mMap, new GetPayInfofromChannel() {
                            @Override
                            public void onSuccess(String paystatus, HashMap<String, String> payparms) {
                                ProductPaymentActivity.this.setResult(RESULT_OK);
                                ProductPaymentActivity.this.finish();
                            }

                            @Override
                            public void onError(int payerror, HashMap<String, String> payparms) {
                                ProductPaymentActivity.this.setResult(RESULT_CANCELED);
                                ProductPaymentActivity.this.finish();
                            }
                        });
                    }else {
                        // With packages present, the title is shown and the adapter redraws the
                        // rows just added.
                        mName.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    @Override
    public void onFailure(int... requestCode) {
        // Any failed request shows a retry toast and removes the dialog; the screen stays open.
        ToastUtil.showToast(ProductPaymentActivity.this, "数据请求失败,请稍后重试!");
        mLoadingDialog.dismiss();
    }

    /**
     * 比较包月订购到期时间long值
     *
     * @param expireTime
     * @return
     */
    public long getSecondsFromDate(String expireTime) {

        // Returns epoch milliseconds, not seconds; 0 for null or blank input.
        long seconds = 0;
        if (expireTime == null || expireTime.trim().equals("")) {
            return seconds;
        }
        // Parses the "yyyy-MM-dd" form to midnight in the device's default time zone. A parse
        // failure is printed and 0 is returned.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date expireDate = format.parse(expireTime);
            seconds = expireDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seconds;
    }
}
