/*
 * Declares the Retrofit calls for the main content service. They cover the launch screen, update
 * check, region and grade lists, login and registration, QR-code login and payment, catalogs and
 * courses, favorites, search, orders, monthly packages and the user profile. Nearly every call is
 * a POST whose parameters travel as a JsonObject request body. Replies come back either as typed
 * model classes or as a raw JsonObject that the caller picks apart. Paths are relative, so they
 * resolve against the base URL the Retrofit instance was built with, except where @Url supplies
 * the target.
 */
package com.chinamobile.hestudy.utils.network;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.ResultInfo;
import com.chinamobile.hestudy.model.UserInfo;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.model.result.CategoryInfo;
import com.chinamobile.hestudy.model.result.CityListBean;
import com.chinamobile.hestudy.model.result.CourseList;
import com.chinamobile.hestudy.model.result.GradeListBean;
import com.chinamobile.hestudy.model.result.LaunchInfo;
import com.chinamobile.hestudy.model.result.MonthCatalogList;
import com.chinamobile.hestudy.model.result.MonthSubscribeList;
import com.chinamobile.hestudy.model.result.OrderInfo;
import com.chinamobile.hestudy.model.result.OrderInfoBean;
import com.chinamobile.hestudy.model.result.ProvinceInfoListBean;
import com.chinamobile.hestudy.model.result.SubjectList;
import com.chinamobile.hestudy.model.result.TradeInfoBean;
import com.chinamobile.hestudy.model.result.UpdateInfo;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Some paths are declared twice with different return types, such as getContentClass, submitOrder
 * and getHotKeywords. Both methods hit the same endpoint and differ only in how the reply is
 * converted, typed model or raw JsonObject, so pick the one matching how the caller reads the
 * result.
 */
public interface MajorApi {

    /* 开机闪屏 */
    @POST("interface/getBootScreen")
    Call<LaunchInfo> getLaunchInfo(@Body JsonObject params);

    /* 版本检测 */
    @POST("interface/checkUpdate")
    Call<UpdateInfo> checkUpdate(@Body JsonObject params);

    /* 获取省市 */
    @POST("interface/getProvinces")
    Call<ProvinceInfoListBean> getProvince(@Body JsonObject params);

    @GET("interface/getCityList")
    Call<CityListBean> getCity(@Query("provinceId") String provinceId);

    /**
     * Unlike getCity, the grade list takes a JSON body and maps the reply to GradeListBean.
     */
    @POST("interface/getGradeList")
    Call<GradeListBean> getGrade(@Body JsonObject params);

    @POST
    Call<UserInfo> fjLogin(@Url String url, @Body JsonObject params);


    /**
     * Returns the same UserInfo model as fjLogin and outerLogin, so a refreshed session can be
     * handled like a fresh login.
     */
    @POST("interface/validateLogin")
    Call<UserInfo> refreshUserInfo(@Body JsonObject params);

    /* 获取验证码 */
    @POST("interface/getVerifyCode")
    Call<JsonObject> getVerifyCode(@Body JsonObject params);

    /* 登录 */
    @POST("interface/userLogin")
    Call<JsonObject> login(@Body JsonObject params);

    /* 注册 */
    @POST("interface/userRegister")
    Call<JsonObject> register(@Body JsonObject params);

    /* 第三方账号登录 */
    @POST("interface/thirdAccountLoginForOTT")
    Call<UserInfo> outerLogin(@Body JsonObject params);

    /* 第三方系统故取交易信息 */
    @POST("interface/getTradeInfo")
    Call<TradeInfoBean> outerPay(@Body JsonObject params);

    /* 获取开机广告 */
    Call<JsonObject> getAd(@Body JsonObject params);

    /**
     * The parameter is called body rather than params, but it is sent the same way, as the JSON
     * request body.
     */
    @POST("interface/getRecommendBooksByContent")
    Call<JsonObject> getRecommend(@Body JsonObject body);

    /* 二维码登录获取二维码 */
    @POST("interface/getLoginQRCodeImage")
    Call<JsonObject> getTwoCode(@Body JsonObject params);

    /* 二维码登录结果 */
    @POST("interface/getLoginQRCodeResult")
    Call<JsonObject> loginByPhone(@Body JsonObject params);

    /* 获取二维码支付二维码 */
    @POST("interface/getWXPayCodeImage")
    Call<JsonObject> getWXQRCode(@Body JsonObject params);

    /* 获取支付宝支付二维码 */
    @POST("interface/getAliQRCodePay")
    Call<JsonObject> getAliQRCode(@Body JsonObject params);

    /* 支付宝主扫结果 */
    @POST("interface/queryTradeResult")
    Call<JsonObject> checkAliPayResult(@Body JsonObject params);

    /* 获取随心学分类列表 */
    @POST("interface/getCatalogList")
    Call<JsonObject> getCatalogList(@Body JsonObject params);

    /**
     * 获取分类信息，分页
     */
    @POST("interface/getCataLogsAndContents")
    Call<JsonObject> groupCourses(@Body JsonObject params);

    /* 获取课程目录列表 */
    @POST("interface/getMonthlyCatalogListByCourseId")
    Call<CatalogInfo> getCatalogListByCourseId(@Body JsonObject params);

    //获取随心学目录信息
    @POST("interface/getCatalogInfo")
    Call<JsonObject> getCatalogInfo(@Body JsonObject params);

    /* 获取课程分类列表 */
    @POST("interface/getContentClass")
    Call<CategoryInfo> getCategoryInfo(@Body JsonObject params);

    /* 获取课程分类列表 */
    @POST("interface/getContentClass")
    Call<JsonObject> getContentClassInfo(@Body JsonObject params);

    /* 根据课程分类id 获取课程列表 */
    @POST("interface/getContentListByClass")
    Call<CourseList> getCourseByClass(@Body JsonObject params);

    /* 根据目录id获取课程列表 */
    @POST("interface/getContentListByCatalog")
    Call<JsonObject> getCourseList(@Body JsonObject params);

    /* 获取课程详细信息 */
    @POST("interface/getContentDetailInfo")
    Call<JsonObject> getDetailInfo(@Body JsonObject params);

    /* 获取视频地址 */
    @POST("interface/getReadURL")
    Call<JsonObject> getVideoAddress(@Body JsonObject params);

    /* 收藏 */
    @POST("interface/addFavorite")
    Call<JsonObject> addFavorite(@Body JsonObject params);

    /* 获取收藏列表 */
    @POST("interface/getFavorite")
    Call<CourseList> getFavorite(@Body JsonObject params);

    /* 取消收藏 */
    @POST("interface/deleteFavorite")
    Call<JsonObject> deleteFavorite(@Body JsonObject params);

    /* 获取热搜 */
    @POST("interface/getHotKeywords")
    Call<JsonObject> getHotWords(@Body JsonObject params);

    /* 根据关键字搜索 */
    @POST("interface/searchCourse")
    Call<JsonObject> getSearchCourseList(@Body JsonObject params);

    /* 获取月包目录信息 */
    @POST("interface/monthCatalogList")
    Call<MonthCatalogList> getMonthlyAllInfo(@Body JsonObject params);

    /* 提交订单 */
    @POST("interface/submitOrder")
    Call<JsonObject> createOrder(@Body JsonObject params);

    /**
     * 提交月包订单信息
     *
     */
    @POST("interface/submitMonthOrder")
    Call<OrderInfoBean> submitMonthOrder(@Body JsonObject body);

    /**
     * 提交专题订单信息
     */
    @POST("interface/submitOrder")
    Call<OrderInfoBean> submitOrder(@Body JsonObject body);

    /* 退订 */
    @POST("interface/unsubscribeDataToSDK")
    Call<JsonObject> unSubscribe(@Body JsonObject params);

    /* 热搜课程 */
    @POST("interface/getHotKeywords")
    Call<JsonObject> getKeyWords(@Body JsonObject params);

    /* 按知识点学习列表 */
    @POST("interface/getKnowlegdepointByUserId")
    Call<SubjectList> getSubjectList(@Body JsonObject params);
    
    /**
     * Returns a raw JsonObject, unlike getSubjectList just above it, so the caller parses the
     * course list itself.
     */
    @POST("interface/getCourseListByUserIdAndArea")
    Call<JsonObject> getSubjectCourseList(@Body JsonObject params);

    /* 获取课程导航 */
    @POST("interface/getContentNavigation")
    Call<JsonObject> getLessons(@Body JsonObject params);

    /* 获取月包信息 */
    @POST("interface/getUserMonthSubscribes")
    Call<MonthSubscribeList> getUserMonthSubscribes(@Body JsonObject params);

    /* 第三方登陆绑定支付手机号 */
    @POST("interface/bindPayMsisdn")
    Call<BaseModel> bindPayPhone(@Body JsonObject body);
    /* 第三方登陆解绑支付手机号 */
    @POST("interface/unbindPayMsisdn")
    Call<BaseModel> unbindPayPhone(@Body JsonObject body);

    /**
     * 修改用户信息
     */
    @POST("interface/updateUserInfo")
    Call<ResultInfo> updateUserInfo(@Body JsonObject body);


    /**
     *
     * 获取月包订单列表
     */
    @POST("interface/getConsumeRecords")
    Call<OrderInfo> getOrderInfoLists(@Body JsonObject body);
}
