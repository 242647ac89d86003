/*
 * Acts as a go-between started with `id`, `type` and `login` extras, and reports back to its
 * caller through setResult before it finishes. With `login` set, it runs the login flow and
 * returns the stored user token on success. Type "0" fetches a single content item and type "1"
 * fetches a monthly catalog. Either response is mapped onto a MonthCatalog and given to
 * ChannelPay, whose callbacks set OK or CANCELED. A loading dialog is shown while each request or
 * flow is pending and dismissed on each outcome.
 */
package com.chinamobile.hestudy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chinamobile.hestudy.account.ChannelPay;
import com.chinamobile.hestudy.account.CheckPayResultListener;
import com.chinamobile.hestudy.account.LoginUtil;
import com.chinamobile.hestudy.model.Course;
import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.DetailInfo;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.AppConstants;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 处理登录与支付的中转页面
 */

public class ThirdPartActivity extends BaseActivity implements NetCallback {
    private String mId;
    private String mType;//类型 0-->单个内容  1-->包月产品
    /**
     * Mark given to NetManager.callback for the monthly catalog request; onSuccess and onError act
     * only on this mark.
     */
    private static final int MONTH = 0x11;
    private boolean mLogin;
    private LoadingDialog mDialog;

    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mType = intent.getStringExtra("type");
        mLogin = intent.getBooleanExtra("login", false);
        mDialog = new LoadingDialog(ThirdPartActivity.this);
        initData();
    }

    private void initData() {
        // The login check and the type checks are independent, so when both extras are set, both
        // flows start.
        if (mLogin) {
            mDialog.show();
            goToLogin();
        }

        if ("0".equals(mType)) { //单个内容
            mDialog.show();
            fetchContentInfo();
        } else if ("1".equals(mType)) { //包月产品目录
            mDialog.show();
            fetMonthCatalog(mId);
        }
    }

    //跳转登录
    private void goToLogin() {
        // An already logged-in user is returned at once with the stored token, and no login UI is
        // shown.
        if (LoginUtil.INSTANCE.isNotLogin()) {
            // Any code other than LOGIN_SUCCESS, such as cancel or failure, ends with
            // RESULT_CANCELED and no token.
            LoginUtil.INSTANCE.doLogin(this, code -> {
                switch (code) {
                    case AppConstants.LOGIN_SUCCESS://登录完成后
                        mDialog.dismiss();
                        String token = PreferenceUtils.get("user_token");
                        Intent intent = new Intent();
                        intent.putExtra("user_token", token);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default://取消登录 登录失败
                        mDialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                }
            });
        } else {
            mDialog.dismiss();
            setResult(RESULT_OK, new Intent().putExtra("user_token", PreferenceUtils.get("user_token")));
            finish();
        }
    }

    //跳转购买,处理购买后的回调
    private void goToPay(ChannelPay pay, EasyMap mMap) {
        // Both payment callbacks set a result and finish, so the caller learns the outcome either
        // way.
        pay.pay(this, mMap, getFragmentManager(), new CheckPayResultListener() {
            @Override
            public void onSuccess() {
                UtilsPlus.showToast("支付成功");
                setResult(RESULT_OK);
                ThirdPartActivity.this.finish();
            }

            @Override
            public void onError(String msg) {
                UtilsPlus.showToast("支付失败:" + msg);
                setResult(RESULT_CANCELED);
                ThirdPartActivity.this.finish();
            }
        });
    }

    //查询包月目录产品
    private void fetMonthCatalog(String id) {
        // The response arrives in onSuccess or onError below, tagged with MONTH.
        NetManager.majorApi().getCatalogInfo(Params.catalog(id))
                .enqueue(NetManager.callback(this, MONTH));
    }

    //查询单点内容产品
    private void fetchContentInfo() {
        JsonObject params = Params.call().add("contentId", mId).toJson();
        NetManager.majorApi().getDetailInfo(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                mDialog.dismiss();
                DetailInfo info = Utils.json2obj(response.body(), DetailInfo.class);
                // The server's result code is compared as the string "200"; any other code shows
                // the server's message and cancels.
                if ("200".equals(info.resultInfo.code)) {
                    Course course = info.course;
                    MonthCatalog monthCatalog = new MonthCatalog();

                    // Copies the single item's fields onto a MonthCatalog so ChannelPay can handle
                    // it the same way as a monthly product; monthlyType is given a fixed label
                    // instead of a server value.
                    monthCatalog.catalogId = course.contentId;
                    monthCatalog.name = course.contentName;
                    monthCatalog.description = course.description;
                    monthCatalog.realFee = course.extra.realFee;
                    monthCatalog.price = course.extra.infoFee;
                    monthCatalog.orderStatus = course.status;
                    monthCatalog.wapCover = course.middleLogo;
                    monthCatalog.monthlyType = "单点订购";

                    ChannelPay pay = new ChannelPay(monthCatalog);
                    // `pay_type` carries the original type extra, here "0".
                    EasyMap easyMap = EasyMap.call().chainPut("pay_type", mType);
                    goToPay(pay, easyMap);
                } else {
                    UtilsPlus.showToast(info.resultInfo.info);
                    setResult(RESULT_CANCELED);
                    ThirdPartActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mDialog.dismiss();
                UtilsPlus.showToast("获取支付信息失败");
                setResult(RESULT_CANCELED);
                ThirdPartActivity.this.finish();
            }
        });
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        mDialog.dismiss();
        // The mark is the MONTH constant passed at enqueue time; any other tag is ignored.
        int tag = (int) mark;
        switch (tag) {
            case MONTH:
                CatalogInfo catalog = Utils.json2obj(json, CatalogInfo.class);
                if ("200".equals(catalog.resultInfo.code)) {
                    MonthCatalog monthCatalog = new MonthCatalog();
                    monthCatalog.catalogId = catalog.catalog.catalogId;
                    monthCatalog.name = catalog.catalog.catalogName;
                    monthCatalog.price = catalog.catalog.infoFee;
                    monthCatalog.monthlyType = catalog.catalog.monthlyType;
                    // The nested Extra is created only when the catalog has extra data, so without
                    // it `realFee`, `activityId` and `freeEndMonth` are left unset.
                    if (catalog.catalog.extra != null) {
                        monthCatalog.extra = monthCatalog.new Extra();
                        monthCatalog.extra.activityId = catalog.catalog.extra.activityId;
                        //真实 价格
                        monthCatalog.realFee = catalog.catalog.realFee;
                        monthCatalog.extra.freeEndMonth = catalog.catalog.extra.freeEndMonth;
                    }
                    //传递catalog,  传递type
                    ChannelPay pay = new ChannelPay(monthCatalog);
                    // Here `pay_type` is "1", the monthly product type that led to this request.
                    EasyMap easyMap = EasyMap.call().chainPut("pay_type", mType);
                    goToPay(pay, easyMap);
                } else {
                    UtilsPlus.showToast("获取支付信息失败");
                    setResult(RESULT_CANCELED);
                    finish();

                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(Object mark, Throwable t) {
        // A failed network call dismisses the dialog and, for the MONTH request, returns
        // RESULT_CANCELED.
        mDialog.dismiss();
        int tag = (int) mark;
        switch (tag) {
            case MONTH:
                UtilsPlus.showToast("获取支付信息失败");
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }

    }
}
