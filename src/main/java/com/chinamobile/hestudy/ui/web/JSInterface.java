/*
 * Bridge object that a WebActivity page calls from JavaScript to close or route pages, check or
 * trigger login, fetch subscriptions and lesson data, start playback and start payment. Methods
 * returning a String answer synchronously. The others answer later through activity.jsCallback,
 * passing the page-supplied callback name and tag plus a JSON string with resultCode and
 * resultMsg. Code 200 means success; failures carry codes such as 71001 for login or 71004 for
 * course info. Per-instance state is limited to the owning activity and the loading dialog shown
 * during a single-purchase course lookup.
 */
package com.chinamobile.hestudy.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.chinamobile.hestudy.account.LoginUtil;
import com.chinamobile.hestudy.model.result.DetailInfo;
import com.chinamobile.hestudy.model.result.MonthSubscribeList;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.SearchActivity;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.AppConstants;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JSInterface {

    private WebActivity activity;
    private LoadingDialog loadingDialog;
    private String mCourseId;

    /**
     * The constructor is private, so instances come only from this factory, which
     * WebActivity.initParams calls.
     */
    static JSInterface newInstance(WebActivity activity) {
        return new JSInterface(activity);
    }

    private JSInterface(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.finish();
    }

    @JavascriptInterface
    public void go(final String param) {
        activity.dispatchWebPages(param);
    }

    //信息付费：单点需先查询课程详情，包月直接进入支付
    @JavascriptInterface
    public void userPay(String id, String callback, String payType, String tag) {
        // For any payType other than "0" or "1", nothing happens and the page callback is never
        // called. The payment outcome itself reaches the page later, through
        // WebActivity.onActivityResult with request code 274.
        if ("0".equals(payType)) { //单点付费, 调用详情接口查询课程信息；页面在 WebView 的线程上调用，对话框须在主线程建
            activity.runOnUiThread(() -> {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
                getCourseDetail(id, callback, payType, tag);
            });
        } else if ("1".equals(payType)) {//包月
            // The monthly path skips the course lookup, so the pay map carries only pay_type and
            // pay_id.
            EasyMap map = EasyMap.call().chainPut("pay_type", payType)
                    .chainPut("pay_id", id);
            activity.goToPay(callback, tag, map);
        }
    }

    @JavascriptInterface
    public void getUserLogin(final String callback, String queryLogin, final String tag) {
        // "true" only reports the stored login state without prompting; any other value, including
        // null, starts the interactive login flow.
        if ("true".equals(queryLogin)) {

            if (PreferenceUtils.isLogin()) {
                // Example: when logged in, the page receives resultCode "200" with the stored
                // tokenId. When not logged in, it receives "201" with an empty tokenId.
                String token = PreferenceUtils.get("tokenId");
                EasyMap map = EasyMap.call().chainPut("resultCode", "200")
                        .chainPut("resultMsg", "已登录")
                        .chainPut("tokenId", token);
                String backJson = Utils.map2json(map);
                activity.jsCallback(callback, tag, backJson);

            } else {
                EasyMap map = EasyMap.call().chainPut("resultCode", "201")
                        .chainPut("resultMsg", "未登录")
                        .chainPut("tokenId", "");
                String backJson = Utils.map2json(map);
                activity.jsCallback(callback, tag, backJson);

            }

        } else {
            LoginUtil.INSTANCE.doLogin(activity, new LoginUtil.LoginCallback() {
                @Override
                public void result(int resultCode) {
                    if (resultCode == AppConstants.LOGIN_SUCCESS) {
                        String token = PreferenceUtils.get("tokenId");
                        EasyMap map = EasyMap.call().chainPut("resultCode", "200")
                                .chainPut("resultMsg", "已登录")
                                .chainPut("tokenId", token);
                        String backJson = Utils.map2json(map);
                        activity.jsCallback(callback, tag, backJson);
                    } else {
                        EasyMap map = EasyMap.call().chainPut("resultCode", "71001")
                                .chainPut("resultMsg", "登录失败")
                                .chainPut("tokenId", "");
                        String backJson = Utils.map2json(map);
                        activity.jsCallback(callback, tag, backJson);


                    }
                }
            });
        }

    }

    @JavascriptInterface
    public void getUserMonthSubscribes(final String callback, final String tag) {
        // Login is always run first, so a logged-out user is prompted before the list is fetched;
        // a failed login returns 71001.
        LoginUtil.INSTANCE.doLogin(activity, new LoginUtil.LoginCallback() {
            @Override
            public void result(int resultCode) {
                if (resultCode == AppConstants.LOGIN_SUCCESS) {
                    // Only the first 100 subscriptions are requested (start 0, count 100).
                    JsonObject params = Params.call().add("start", "0").add("count", "100").toJson();
                    NetManager.majorApi().getUserMonthSubscribes(params).enqueue(new Callback<MonthSubscribeList>() {
                        @Override
                        public void onResponse(Call<MonthSubscribeList> call, Response<MonthSubscribeList> response) {
                            Log.d("MonthSubcribe list--", new Gson().toJson(response.body()));
                            // The body is passed through as Gson JSON, so a missing body reaches
                            // the page as the JSON literal null rather than as an error code.
                            activity.jsCallback(callback, tag, new Gson().toJson(response.body()));
                        }

                        @Override
                        public void onFailure(Call<MonthSubscribeList> call, Throwable t) {
                            EasyMap easyMap = EasyMap.call().chainPut("resultCode", "71003").chainPut("resultMsg", "查询我的包月列表失败");
                            String backJson = Utils.map2json(easyMap);
                            activity.jsCallback(callback, tag, backJson);
                        }
                    });
                } else {
                    EasyMap map = EasyMap.call().chainPut("resultCode", "71001")
                            .chainPut("resultMsg", "登录失败")
                            .chainPut("tokenId", "");
                    String backJson = Utils.map2json(map);
                    activity.jsCallback(callback, tag, backJson);

                }
            }
        });

    }

    @JavascriptInterface
    public void getLessonPlay(final String id, final String callback, final String tag) {
        NetManager.lmsApi().getXBLessons(id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body is routed to onFailure with a null Throwable. onFailure never reads
                // the throwable, so the page still gets 71005.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                String res = response.body().toString();
                Log.d("hestudy", res);
                activity.jsCallback(callback, tag, res);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Built with a plain HashMap and Gson rather than EasyMap, but the page receives
                // the same resultCode/resultMsg shape.
                HashMap<String, String> LessonPlayInfoMap = new HashMap<>();
                LessonPlayInfoMap.put("resultCode", "71005");
                LessonPlayInfoMap.put("resultMsg", "获取播放课时失败");
                Gson gson = new Gson();
                String backJson = gson.toJson(LessonPlayInfoMap);
                activity.jsCallback(callback, tag, backJson);
            }
        });
    }

    @JavascriptInterface
    public String getHeadInfo() {
        // Returns, as a JSON string, the same header map that WebActivity sends when loading
        // miguxue URLs.
        return Utils.map2json(activity.requestHeader());

    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return Utils.map2json(Utils.getDeviceInfo(activity));

    }

    @JavascriptInterface
    public void playByUrl(String url) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("videoUrl", url);
        // The flag is stored before launch. Request code 273 makes WebActivity call the page's
        // play_close() on return, whatever the result.
        PreferenceUtils.putBoolean("starBaby",true);
        activity.startActivityForResult(intent, 273);
    }

    @JavascriptInterface
    public void playByContentId(String contentId, String index) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("course_id", contentId);
        activity.startActivityForResult(intent, 273);
    }

    @JavascriptInterface
    public void playById(String contentId, String lessonId) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("course_id", contentId);
        activity.startActivityForResult(intent, 273);
    }

    @JavascriptInterface
    public void openUES(String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        // Opens another WebActivity on top of this one; "web_url" matches WebActivity.URL.
        intent.putExtra("web_url", url);
        intent.putExtra("IS_NEW_URL", true);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void loginOut() {

        // Clears every stored preference, not only the login data.
        PreferenceUtils.clear();
    }

    //取消支付，关闭当前页面
    @JavascriptInterface
    public void payCancle() {
        // This result code tells whichever activity started this WebActivity that payment did not
        // complete.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @JavascriptInterface
    public void payComplete() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    //点击入口跳转至搜索界面
    @JavascriptInterface
    public void goSearch() {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }


    /**
     * Performs the single-purchase lookup. A null body or missing resultInfo is routed to
     * onFailure, which dismisses the dialog and reports 71004. On "200", the course title and
     * infoFee are added to the pay map and WebActivity.goToPay launches payment. Codes 32002 and
     * 32003 are forwarded with their own messages, and any other code becomes 71004.
     */
    private void getCourseDetail(String id, String callback, String payType, String tag) {
        JsonObject params = new JsonObject();
        params.addProperty("contentId", id);
        NetManager.majorApi().getDetailInfo(params).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DetailInfo info = response.body() == null ? null : Utils.json2obj(response.body(), DetailInfo.class);
                if (info == null || info.resultInfo == null) {
                    onFailure(call, null);
                    return;
                }
                // The dialog is dismissed before branching, so each branch below only has to
                // report its result.
                loadingDialog.dismiss();
                String resultCode = info.resultInfo.code;
                if ("200".equals(resultCode)) {
                    EasyMap map = EasyMap.call().chainPut("pay_type", payType)
                            .chainPut("pay_id", id)
                            .chainPut("pay_course_title", info.course.contentName)
                            .chainPut("pay_price", String.valueOf(info.course.extra.infoFee));
                    activity.goToPay(callback, tag, map);
                } else if (("32002").equals(resultCode)) {
                    EasyMap map = EasyMap.call().chainPut("resultCode", "32002")
                            .chainPut("resultMsg", "课程ID非法");
                    String backJson = Utils.map2json(map);
                    activity.jsCallback(callback, tag, backJson);
                } else if ("32003".equals(resultCode)) {
                    EasyMap map = EasyMap.call().chainPut("resultCode", "32003")
                            .chainPut("resultMsg", "课程不存在");
                    String backJson = Utils.map2json(map);
                    activity.jsCallback(callback, tag, backJson);
                } else {
                    EasyMap map = EasyMap.call().chainPut("resultCode", "71004")
                            .chainPut("resultMsg", "获取课程信息失败");
                    String backJson = Utils.map2json(map);
                    activity.jsCallback(callback, tag, backJson);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismiss();
                EasyMap map = EasyMap.call().chainPut("resultCode", "71004")
                        .chainPut("resultMsg", "获取课程信息失败");
                String backJson = Utils.map2json(map);
                activity.jsCallback(callback, tag, backJson);
            }
        });
    }

}
