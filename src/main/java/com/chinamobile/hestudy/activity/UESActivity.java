/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named ott_UES that lets the page
 * log in, pay, query monthly subscriptions, fetch lesson playback data, open another page of this
 * kind, close itself, and jump to native screens. Bridge calls start channel or HTTP work, and
 * every asynchronous result comes back to the page through jsCallback. jsCallback calls the
 * JavaScript function the page named, passing the page's tag and a JSON string. Fields such as
 * mContentID, mCataId and mTitle carry values from one bridge call to a later callback. Back and
 * menu keys are first offered to page functions, and pause and resume are reported to the channel
 * library.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.Channellogoin;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.talletra.serianumber.GetUserInfofromChannel;
import com.chinamobile.hestudy.app.AppPreference;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.bean.ContentDetailInfoBean;
import com.chinamobile.hestudy.bean.ContentListBean;
import com.chinamobile.hestudy.bean.ContentNavigationBean;
import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.presenter.PresenterHolder;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.chinamobile.hestudy.utils.HttpRequest;
import com.chinamobile.hestudy.utils.LMSUtils;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.talletra.serianumber.login.IView;
import com.google.gson.Gson;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;
import com.torrono.ott.base.activity.WelcomeActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * UES 页面js交互
 */

public class UESActivity extends BaseActivity implements IView {
    /**
     * Intent extra keys declared for callers; only UES_URL is read by the code shown here.
     */
    public static final String INTENT_ID = "intent_id";
    public static final String FLAG = "flag";
    private static final int WWW_LOGIN_SUCCESS = 100;
    private static final int GET_CONTENT_DETAIL_INFO_SUCCESS = 101;
    private static final int GET_CONTENT_DETAIL_INFO_FAILURE = 102;
    private static final int GET_CONTENT_CHAPTER_DETAIL_INFO_SUCCESS = 103;
    private static final int GET_CONTENT_CHAPTER_DETAIL_INFO_FAILURE = 104;
    /**
     * Extra key holding the start URL. openUES writes the same literal "ues_url", so the two must
     * stay equal.
     */
    public static final String UES_URL = "ues_url";
    public static final String NID = "nid";
    private WebView webView;
    private String uesUrl;
    /**
     * When true, onPageFinished reloads the page once and clears the flag.
     */
    private boolean isReLoad;
    private String orderPrice;
    private String flag;

    private String nid;
    /**
     * Catalog id and title from the last type-4 jump; onSuccess reads them later to open the topic
     * list after the catalog query returns.
     */
    private String mCataId;
    private String mCatagoryId;
    private String mTitle;
    /**
     * Content id set by userPay and read by getContentInfoJson to build the detail request body,
     * so it must be set before fetchContentInfo runs.
     */
    private String mContentID;

    /**
     * Dialog shown while a page loads; it is distinct from mLoadingDialog, which covers the
     * payment detail lookup.
     */
    private LoadingDialog loaddialog;

    HttpRequest httpRequest=new HttpRequest();
    private String contentId, contentName;
    private boolean isLogin=false;
    private boolean isDetailInfo=false, isNavInfo=false;
    private LoadingDialog mLoadingDialog;
    private ContentDetailInfoBean mContentDetailInfoBean;
    private ContentNavigationBean mContentNavInfoBeanList;
    /**
     * Activity context used for dialogs and channel login. The bridge itself only holds the
     * application context.
     */
    private Context mActivityContext;
    /**
     * Catalog kind codes that enterMobileHomePlatform compares against the kind query parameter:
     * an exact match for HB_DESCRIPTION and a suffix match for BBC_DESCRIPTION.
     */
    private static final String HB_DESCRIPTION="MBHB";
    private static final String BBC_DESCRIPTION="MBPP";
    /**
     * Flag passed in as the "isxinbao" extra and forwarded unchanged to every native screen this
     * page opens.
     */
    private boolean isStarBaby;
    /**
     * Tracking suffix source. It stays "" when the extra is absent, and every launched screen gets
     * it with "-ues" appended only when it is non-empty.
     */
    private String datadotting="";
    /**
     * For the channel code "J0140018", back handling is left entirely to the page's d_goback
     * function. Otherwise the WebView steps back, and once its URL equals the start URL the view
     * is cleared and destroyed and the activity closes.
     */
    @Override
    public void onBackPressed() {
        String province = AppPreference.getString(this, "channel_code_key");
        if ("J0140018".equals(province)) {
            webView.loadUrl("javascript:d_goback()");
        }else{
            webView.goBack();
            if (uesUrl.equals(webView.getUrl())){
                webView.clearHistory();
                webView.destroy();
                super.onBackPressed();
            }
        }
    }

    /**
     * Dismisses the load dialog and releases the WebView before the base teardown; loaddialog must
     * exist because onCreate always creates it.
     */
    @Override
    protected void onDestroy() {
        loaddialog.dismiss();
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Extras are read before init so that isStarBaby and datadotting are ready when bridge calls
     * arrive. The load dialog is shown before the first URL load so the page client can cancel it
     * on finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityContext = this;
        setContentView(R.layout.ues_web_layout);
        isStarBaby = getIntent().getBooleanExtra("isxinbao", false);
        if(getIntent().getStringExtra("datadotting")!=null){
            datadotting=getIntent().getStringExtra("datadotting");
        }
        loaddialog=new LoadingDialog(this);
        loaddialog.show();
        init();
    }


    /**
     * View lookup must come first, because initData configures and loads the webView and uesUrl
     * found there.
     */
    private void init() {
        initView();
        initData();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.ues_web);
        uesUrl = getIntent().getStringExtra(UES_URL);
        Log.v("wang",uesUrl+"---uesUrl)");
    }

    /**
     * Configures the WebView, attaches the page client and the bridge, and then loads the start
     * URL. For the "jiangsu" province it first logs in through the channel and appends tokens to
     * the URL.
     */
    private void initData() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport plus overview mode scales the page to the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕

        // setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= 17) {//允许自动播放视频
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setDomStorageEnabled(true);
        // App cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored under the app cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // Alpha 0 makes the WebView background fully transparent, so the activity layout shows
        // through before the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebViewClient(new JieWewViewClient());
        // The page reaches these methods as window.ott_UES; the application context is passed so
        // the bridge does not use it for dialogs.
        webView.addJavascriptInterface(new JavaScriptOTTUES(getApplicationContext()), "ott_UES");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Relays page console output with its line number and source to the app log.
                LogUtil.d("sjd", message+" --  "+lineNumber+" ： "+sourceID);
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });

        String province = getIntent().getStringExtra("province");
        if (StringTools.isNotEmpty(province) && "jiangsu".equals(province)) {
            Channellogoin channellogoin = new Channellogoin();
            channellogoin.getLogin(this, new HashMap<String, String>(), new GetUserInfofromChannel() {
                @Override
                public void onSuccess(String data, HashMap<String, String> map) {
                    String token = com.chinamobile.hestudy.app.AppPreference.getString(getApplicationContext(), "tokenId");
                    String jiangsu_token = com.chinamobile.hestudy.app.AppPreference.getString(getApplicationContext(),"login_token");
                    // Assumes uesUrl has no query string yet, since a "?" is appended. For
                    // example, ".../page" becomes ".../page?token=T&thirdpartyToken=J", using the
                    // stored tokenId and login_token values.
                    uesUrl += "?token=" + token + "&thirdpartyToken=" + jiangsu_token;
                    webView.loadUrl(uesUrl);
                }

                @Override
                public void onError(int errorCode, HashMap<String, String> map) {
                    // If channel login fails, the page is never loaded; the user sees a toast and
                    // the activity closes.
                    ToastUtil.showToast(UESActivity.this, "登录失败,请稍后重试");
                    finish();
                }
            });
        }else{
            webView.loadUrl(uesUrl);
        }

    }

    /**
     * Every bridge result returns to the page here. The call is posted to the UI thread because
     * bridge methods and network callbacks run off it, and WebView must be driven from the main
     * thread.
     */
    private void jsCallback(final String callback, final String mark, final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a call such as javascript:onPay("t1","{...}"), with both arguments quoted
                // as JS string literals.
                String jsm = String.format(Locale.CHINA, "javascript:%s(%s,%s)", callback, jsString(mark), jsString(data));
                webView.loadUrl(jsm);
            }
        });
    }

    private static String jsString(String s) {
        return JSONObject.quote(s).replace("%", "\\u0025");
    }

    /**
     * Page client that keeps the load dialog in step with navigation and performs the one-time
     * reload requested by isReLoad.
     */
    class JieWewViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default (false) lets the WebView load every link itself, instead of
            // handing it to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new navigation shows the dialog again if an earlier finish had cancelled it.
            if(!loaddialog.isShowing()){
                loaddialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loaddialog.cancel();
            // The flag is cleared before reload, so the finish of the reloaded page does not
            // trigger another reload.
            if (isReLoad) {
                isReLoad = false;
                webView.reload();
            }
            super.onPageFinished(view, url);
        }
    }


    public class JavaScriptOTTUES {
        Context mContxt;

        public JavaScriptOTTUES(Context mContxt) {
            this.mContxt = mContxt;
        }

        @JavascriptInterface
        public void openDetails(final String contentId){
        }

        @JavascriptInterface
        public void goPlay(String contentId, String contentName){

        }

        /**
         * 关闭UES
         */
        @JavascriptInterface
        public void close(){
            // Lets the page close this screen; back history is not consulted.
            finish();
        }

        @JavascriptInterface
        public void go(String id){
            // The id is a URI whose query parameters select a native screen; see
            // enterMobileHomePlatform.
            enterMobileHomePlatform(id);
        }

        /**
         * 用户支付
         * @param id
         * @param callback
         */
        @JavascriptInterface
        public void userPay(String id, String callback, String payType, String tag){
            // payType "0" first looks up the course detail to get its name and price, then pays.
            // payType "1" pays directly with the id sent as nid. Any other payType does nothing,
            // and the page gets no callback.
            mContentID = id;
            if ("0".equals(payType)){
                // 页面在 WebView 的线程上调用，对话框须在主线程建
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog = new LoadingDialog(mActivityContext);
                        mLoadingDialog.show();
                        fetchContentInfo(id, callback, payType, tag);
                    }
                });
            }else if ("1".equals(payType)){
                ChannelPay pay = new ChannelPay();
                HashMap<String, String> mMap = new HashMap<>();
                mMap.put("pay_type", payType);
                mMap.put("nid", id);
                goToPay(callback, tag, pay, mMap);
            }
        }

        /**
         * 用户登录
         * @param callback
         * @param tag
         */
        @JavascriptInterface
        public void getUserLogin(final String callback, String queryLogin, final String tag){
            // Only the exact string "true" means "just report state"; any other value, including
            // null, starts an interactive channel login.
            if (StringTools.isNotEmpty(queryLogin) && "true".equals(queryLogin)){
                String userId = AppPreference.getString(mActivityContext, "user_id");
                // Reports a stored user_id as resultCode 200. A missing or empty id gives 201 with
                // an empty userId, so the page always receives a userId key on this path.
                if (StringTools.isNotEmpty(userId)){
                    HashMap<String, String> loginInfoMap = new HashMap<>();
                    loginInfoMap.put("resultCode", "200");
                    loginInfoMap.put("resultMsg", "已登录");
                    loginInfoMap.put("userId", userId);
                    Gson gson = new Gson();
                    String backJson = gson.toJson(loginInfoMap);
                    jsCallback(callback, tag, backJson);
                }else{
                    HashMap<String, String> loginInfoMap = new HashMap<>();
                    loginInfoMap.put("resultCode", "201");
                    loginInfoMap.put("resultMsg", "未登录");
                    loginInfoMap.put("userId", "");
                    Gson gson = new Gson();
                    String backJson = gson.toJson(loginInfoMap);
                    jsCallback(callback, tag, backJson);
                }
            }else{
                // The "needs" entry set to "true" is passed to the channel login. On success, the
                // user id comes from the UserLoginBean parsed from the login data.
                Channellogoin channellogoin = new Channellogoin();
                HashMap<String, String> loginMap = new HashMap<>();
                loginMap.put("needs", "true");
                channellogoin.getLogin(mActivityContext, loginMap, new GetUserInfofromChannel() {
                    @Override
                    public void onSuccess(String data, HashMap<String, String> map) {
                        UserLoginBean bean = GetJsonToJavaBean.getInstance().transition(data, UserLoginBean.class);
                        HashMap<String, String> loginInfoMap = new HashMap<>();
                        loginInfoMap.put("resultCode", "200");
                        loginInfoMap.put("resultMsg", "成功");
                        loginInfoMap.put("userId", bean.getUserInfo().getUserId());
                        Gson gson = new Gson();
                        String backJson = gson.toJson(loginInfoMap);
                        jsCallback(callback, tag, backJson);
                    }

                    @Override
                    public void onError(int errorCode, HashMap<String, String> map) {
                        // The login failure reply carries resultCode 71001 and, unlike the other
                        // replies, has no userId key.
                        HashMap<String, String> loginInfoMap = new HashMap<>();
                        loginInfoMap.put("resultCode", "71001");
                        loginInfoMap.put("resultMsg", "登录失败");
                        Gson gson = new Gson();
                        String backJson = gson.toJson(loginInfoMap);
                        jsCallback(callback, tag, backJson);
                    }
                });
            }

        }

        /**
         * 获取包月列表
         * @param callback
         * @param tag
         */
        @JavascriptInterface
        public void getUserMonthSubscribes(final String callback, final String tag){
            // Logs in through the channel first, then posts {"start":"0","count":"100"} to the
            // subscription endpoint. Login failure returns 71001 and a network failure returns
            // 71003.
            Channellogoin channellogoin = new Channellogoin();
            HashMap<String, String> loginMap = new HashMap<>();
            loginMap.put("needs", "true");
            channellogoin.getLogin(mActivityContext, loginMap, new GetUserInfofromChannel() {
                @Override
                public void onSuccess(String data, HashMap<String, String> map) {
                    OkHttpUtils
                            .postString()
                            .url("http://m.learning.example/client/interface/getUserMonthSubscribes")
                            .content(getMonthSubscribesJson().toString())
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    HashMap<String, String> MonthSubscribesInfoMap = new HashMap<>();
                                    MonthSubscribesInfoMap.put("resultCode", "71003");
                                    MonthSubscribesInfoMap.put("resultMsg", "查询我的包月列表失败");
                                    Gson gson = new Gson();
                                    String backJson = gson.toJson(MonthSubscribesInfoMap);
                                    jsCallback(callback, tag, backJson);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // A successful response body is handed to the page as is,
                                    // without parsing or wrapping.
                                    jsCallback(callback, tag, response);
                                }
                            });

                }

                @Override
                public void onError(int errorCode, HashMap<String, String> map) {
                    HashMap<String, String> MonthSubscribesInfoMap = new HashMap<>();
                    MonthSubscribesInfoMap.put("resultCode", "71001");
                    MonthSubscribesInfoMap.put("resultMsg", "鉴权失败需重新登录");
                    Gson gson = new Gson();
                    String backJson = gson.toJson(MonthSubscribesInfoMap);
                    jsCallback(callback, tag, backJson);
                }
            });
        }

        /**
         * 获取播放课
         * @param id
         * @param callback
         */
        @JavascriptInterface
        public void getLessonPlay(String id, final String callback, final String tag){
            // Reads the stored tokenId. An empty value still produces a request, just without the
            // tId header.
            String token = AppPreference.getString(mContxt, "tokenId");
            RequestLessonInfo(id,callback, tag, token);
        }

        /**
         * Sends a signed GET for the lesson, formatting id into LMSUtils.LessonUrl. LMSUtils
         * supplies the sign, the time and client-agent header values used for the headers. A
         * transport failure returns 71005, and a reply returns its raw body.
         */
        private void RequestLessonInfo(String id, final String callback, final String tag, String token) {
            LMSUtils lmsUtils = new LMSUtils(mContxt, id);
            String sign = lmsUtils.getLMSHttpClientSign();
            try {
                Request request;
                // The two builders differ only in the tId header, which is added only when a token
                // exists.
                if (TextUtils.isEmpty(token)) {
                    request = new Request.Builder()
                            .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                            .addHeader("currentTIme", lmsUtils.mTimeMillis)
                            .addHeader("sign", sign)
                            .addHeader("Client-Agent", lmsUtils.mClientAgent)
                            .url(String.format(LMSUtils.LessonUrl, id))
                            .get()
                            .build();
                } else {
                    request = new Request.Builder()
                            .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
                            .addHeader("tId", token)
                            .addHeader("currentTIme", lmsUtils.mTimeMillis)
                            .addHeader("sign", sign)
                            .addHeader("Client-Agent", lmsUtils.mClientAgent)
                            .url(String.format(LMSUtils.LessonUrl, id))
                            .get()
                            .build();
                }
                // enqueue runs the request asynchronously; both callbacks run on an OkHttp worker
                // thread, which jsCallback then posts to the UI thread.
                OkHttpClient client = new OkHttpClient();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        HashMap<String, String> LessonPlayInfoMap = new HashMap<>();
                        LessonPlayInfoMap.put("resultCode", "71005");
                        LessonPlayInfoMap.put("resultMsg", "获取播放课时失败");
                        Gson gson = new Gson();
                        String backJson = gson.toJson(LessonPlayInfoMap);
                        jsCallback(callback, tag, backJson);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read as text whatever the HTTP status, so error pages are
                        // also passed to the page verbatim.
                        String res = response.body().string();
                        jsCallback(callback, tag, res);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 页面跳转
         * @param url
         */
        @JavascriptInterface
        public void openUES(final String url) {
            // Opens the given URL in a new instance of this activity on top of the current one, so
            // going back returns to this page.
            Intent intent = new Intent(UESActivity.this, UESActivity.class);
            intent.putExtra("ues_url", url);
            intent.putExtra("IS_NEW_URL", true);
            startActivity(intent);
        }



        /**
         * Parses the parameter as a URI and switches on its numeric "type" query value. A missing
         * or non-numeric type leaves cate at 0, and nothing happens. Types 4, 5, 6, 7, 8, 9 and 11
         * open native screens; type 10 and any other value do nothing.
         */
        private void enterMobileHomePlatform(String param) {
            Uri outUri = null;
            try {
                outUri = Uri.parse(param);
            } catch (Exception e) {

            }
            if (outUri != null) {
                int cate = 0;
                try {
                    // Integer.parseInt throws on a null or non-numeric value; the catch keeps cate
                    // at 0.
                    cate = Integer.parseInt(outUri.getQueryParameter("type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cate != 0) {
                    //页面跳转
                    if (cate == 4) {
                        // Type 4 opens a catalog screen chosen by the "kind" parameter; without a
                        // kind nothing is opened.
                        String[] nidrandomArrays = getResources().getStringArray(R.array.nid_random_arrays);
                        mCataId = outUri.getQueryParameter("cataId");
                        mTitle = outUri.getQueryParameter("title");

                        String kind = outUri.getQueryParameter("kind");
                        // Math.random() * 3 cast to int gives an index of 0, 1 or 2, so
                        // nid_random_arrays needs at least three entries.
                        String nid  = nidrandomArrays[(int) (Math.random() * 3)];
                        if (kind != null) {
                            Intent intent = null;

                            // Branch order matters only for the suffix checks. "MBPPG" does not
                            // end with "MBPP", so it still reaches its own branch.
                            if (kind.endsWith("mgxm1")) {
                                intent = new Intent(UESActivity.this, RecommendActivity.class);
                                intent.putExtra("catalog_id", mCataId);
                                intent.putExtra("child_catalog_id", mCataId);
                                intent.putExtra("nid", nid);

                            } else if (kind.equals(HB_DESCRIPTION)) {
                                intent = new Intent(UESActivity.this, TemplateActivity.class);
                                intent.putExtra("catagory_id", mCataId);
                                intent.putExtra("catagory_title", mTitle);
                            } else if(kind.endsWith(BBC_DESCRIPTION)){
                                intent = new Intent(UESActivity.this, BBCTopicActivity.class);
                                intent.putExtra("catalogId", mCataId);
                                intent.putExtra("catalogName", mTitle);
                                intent.putExtra("catalogIntro", "");
                                intent.putExtra("catalogBg", "");
                            }else if(kind.equals("MBPPG")){
                                intent = new Intent(UESActivity.this, BrandActivity.class);
                                intent.putExtra("catagory_id", mCataId);
                            } else if ("MGTJ".equals(kind)) {
                                intent = new Intent(UESActivity.this, Template3AC.class);
                                intent.putExtra("catalog_id", mCataId);
                            } else if("dakahui".equals(kind)){
                                intent = new Intent(UESActivity.this, CattlePeopleLectureActivity.class);
                                intent.putExtra("catalog_id", mCataId);
                            }else {
                                // Any other kind opens no screen directly. It queries the first 10
                                // contents of the catalog through the presenter, and the result
                                // arrives in onSuccess or onFailure, which open or report using
                                // mCataId and mTitle.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("catalogId", mCataId);
                                    json.put("channelCode", "");
                                    json.put("start", "0");
                                    json.put("count", "10");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    PresenterHolder.getInstance().createPresenter(UESActivity.this).fetchData("http://m.learning.example/client/interface/getContentListByCatalog", json);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                            // Only the direct branches set intent; the catalog query path leaves
                            // it null and is finished by onSuccess.
                            if(intent!=null){
                                intent.putExtra("isxinbao", isStarBaby);
                                // Tracking tag example: "?from=home" is sent on as
                                // "?from=home-ues".
                                if(!"".equals(datadotting)){
                                    intent.putExtra("datadotting", datadotting+"-ues");
                                }
                                startActivity(intent);
                            }

                        }


                    }else if (cate == 5) {
                        // Type 5 opens the detail screen for contId within cataId.
                        String cataId = outUri.getQueryParameter("cataId");
                        String contId = outUri.getQueryParameter("contId");
                        Intent intent = new Intent(UESActivity.this, DetailActivity.class);
                        intent.putExtra("content_id", contId);
                        intent.putExtra("catalog_id", cataId);
                        intent.putExtra("isxinbao", isStarBaby);
                        if(!"".equals(datadotting)){
                            intent.putExtra("datadotting", datadotting+"-ues");
                        }
                        startActivity(intent);
                    } else if (cate == 6) {
                        // Type 6 opens the user list at tab index 0.
                        Intent intent = new Intent(UESActivity.this, UserListActivity.class);
                        intent.putExtra(UserListActivity.INTENT_INDEX, 0);
                        intent.putExtra("isxinbao", isStarBaby);
                        if(!"".equals(datadotting)){
                            intent.putExtra("datadotting", datadotting+"-ues");
                        }
                        startActivity(intent);
                    } else if (cate == 7) {
                        // Types 7 and 8 open the same welcome screen and differ only in the
                        // key_app_id placed in the bundle.
                        Intent intent = new Intent(UESActivity.this, WelcomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("key_app_id", "com.torrono.ott.health");
                        bundle.putString("key_channel_code", "migu_read");
                        intent.putExtras(bundle);
                        intent.putExtra("isxinbao", isStarBaby);
                        if(!"".equals(datadotting)){
                            intent.putExtra("datadotting", datadotting+"-ues");
                        }
                        startActivity(intent);
                    }else if (cate == 8) {
                        Intent intent = new Intent(UESActivity.this, WelcomeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("key_app_id", "com.torrono.ott.ggly");
                        bundle.putString("key_channel_code", "migu_read");
                        intent.putExtras(bundle);
                        intent.putExtra("isxinbao", isStarBaby);
                        if(!"".equals(datadotting)){
                            intent.putExtra("datadotting", datadotting+"-ues");
                        }
                        startActivity(intent);
                    }else if(cate == 9){
                        Intent intent = new Intent(UESActivity.this, ChannelFragmentActivity.class);
                        // CLEAR_TASK combined with NEW_TASK removes the current task's activities,
                        // so the channel screen becomes the new root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String subclassId = outUri.getQueryParameter("cataId");
                        String subclassName = outUri.getQueryParameter("title");
                        String recdId = outUri.getQueryParameter("recdId");
                        String index = outUri.getQueryParameter("index");
                        Bundle bundle = new Bundle();
                        bundle.putString("class_id","70998");
                        bundle.putString("subclass_id",subclassId);
                        bundle.putString("class_name",subclassName);
                        bundle.putString("recommend_id",recdId);
                        bundle.putString("index",index);
                        // The two arrays are paired by index. Each index of catalogId is checked
                        // against recommendId, so recommendId must be at least as long. When
                        // several entries match recdId, the last match sets catalog_id.
                        String[] recommendId=getResources().getStringArray(R.array.main_recommend_ids);
                        String[] catalogId=getResources().getStringArray(R.array.main_catalog_ids);
                        for (int i = 0; i < catalogId.length; i++) {
                            if (recommendId[i].equals(recdId)) {
                                bundle.putString("catalog_id", catalogId[i]);
                            }
                        }
                        intent.putExtras(bundle);
                        intent.putExtra("isxinbao", isStarBaby);
                        if(!"".equals(datadotting)){
                            intent.putExtra("datadotting", datadotting+"-ues");
                        }
                        startActivity(intent);
                    }else if(cate == 10){

                    }else if(cate == 11){
                        // Type 11 opens the membership purchase screen for the memberId parameter.
                        String mid = outUri.getQueryParameter("memberId");
                        Intent intent = new Intent(UESActivity.this, OpenMemberActivity.class);
                        intent.putExtra("open_member_item_id", mid);
                        intent.putExtra("isxinbao", isStarBaby);
                        if(!"".equals(datadotting)){
                            intent.putExtra("datadotting", datadotting+"-ues");
                        }
                        startActivity(intent);
                    }
                }

            }

        }

    }

    /**
     * Receives the catalog content list requested by enterMobileHomePlatform. A null list or a
     * total of "0" shows a toast, a total of "1" opens that single content's detail, and any other
     * total opens the topic list for the stored catalog. The bean, and its total when the list is
     * present, must be non-null.
     */
    @Override
    public void onSuccess(String data, int... params) {
        ContentListBean bean = GetJsonToJavaBean.getInstance().transition(data, ContentListBean.class);
        if (bean.getContentList() == null) {
            ToastUtil.showToast(this, "暂无数据");
        } else if (bean.getTotalCount().equals("0")) {
            ToastUtil.showToast(this, "暂无数据");
        } else if (bean.getTotalCount().equals("1")) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("content_id", bean.getContentList().get(0).getContentId());
            intent.putExtra("datadotting", "?from=main");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TopicListActivity.class);
            intent.putExtra("intent_id", mCataId);
            intent.putExtra("intent_title", mTitle);
            intent.putExtra("datadotting", "?from=main");
            startActivity(intent);
        }

    }

    /**
     * A failed catalog query only shows a toast; no screen is opened.
     */
    @Override
    public void onFailure(int... params) {
        ToastUtil.showToast(this, "网络发生错误，请稍后重试！");
    }

    /**
     * Runs the channel payment with the given parameters and reports 200 on success or 71002 on
     * failure to the page callback.
     */
    private void goToPay(final String callback, final String tag, ChannelPay pay, HashMap<String, String> mMap) {
        pay.getChannelpay(UESActivity.this, mMap, new GetPayInfofromChannel() {
            @Override
            public void onSuccess(String data, HashMap<String, String> map) {
                HashMap<String, String> payInfoMap = new HashMap<>();
                payInfoMap.put("resultCode", "200");
                payInfoMap.put("resultMsg", "支付成功");
                Gson gson = new Gson();
                String backJson = gson.toJson(payInfoMap);
                jsCallback(callback, tag, backJson);
            }

            @Override
            public void onError(int errorCode, HashMap<String, String> map) {
                HashMap<String, String> payInfoMap = new HashMap<>();
                payInfoMap.put("resultCode", "71002");
                payInfoMap.put("resultMsg", "支付失败");
                Gson gson = new Gson();
                String backJson = gson.toJson(payInfoMap);
                jsCallback(callback, tag, backJson);
            }
        });
    }

    /**
     * Posts the content id held in mContentID, not the id argument, to the detail endpoint. Both
     * callbacks first dismiss the dialog that userPay opened, so mLoadingDialog must already be
     * set.
     */
    private void fetchContentInfo(final String id, final String callback, final String payType, final String tag){
        OkHttpUtils
                .postString()
                .url("http://m.learning.example/client/interface/getContentDetailInfo")
                .content(getContentInfoJson().toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int errorId) {
                        mLoadingDialog.dismiss();
                        HashMap<String, String> payInfoMap = new HashMap<>();
                        payInfoMap.put("resultCode", "71004");
                        payInfoMap.put("resultMsg", "获取课程信息失败");
                        Gson gson = new Gson();
                        String backJson = gson.toJson(payInfoMap);
                        jsCallback(callback, tag, backJson);
                    }

                    @Override
                    public void onResponse(String response, int responseId) {
                        mLoadingDialog.dismiss();
                        ContentDetailInfoBean infoBean = GetJsonToJavaBean.getInstance().transition(response, ContentDetailInfoBean.class);
                        String resultCode = infoBean.getResultInfo().getResultCode();
                        // Code 200 continues to payment with the course name and the price taken
                        // from the detail's extended info.
                        if ("200".equals(resultCode)){
                            ChannelPay pay = new ChannelPay();
                            HashMap<String, String> mMap = new HashMap<>();
                            mMap.put("pay_type", payType);
                            mMap.put("contentId", id);
                            mMap.put("catalogName", infoBean.getContentInfo().getContentName());
                            mMap.put("order_price", infoBean.getContentInfo().getContentExtInfo().getInfoFee());
                            goToPay(callback, tag, pay, mMap);
                        }else if ("32002".equals(resultCode)){
                            HashMap<String, String> payInfoMap = new HashMap<>();
                            payInfoMap.put("resultCode", "32002");
                            payInfoMap.put("resultMsg", "课程ID非法");
                            Gson gson = new Gson();
                            String backJson = gson.toJson(payInfoMap);
                            jsCallback(callback, tag, backJson);
                        }else if ("32003".equals(resultCode)){
                            HashMap<String, String> payInfoMap = new HashMap<>();
                            payInfoMap.put("resultCode", "32003");
                            payInfoMap.put("resultMsg", "课程不存在");
                            Gson gson = new Gson();
                            String backJson = gson.toJson(payInfoMap);
                            jsCallback(callback, tag, backJson);
                        }else {
                            onError(null, null, responseId);
                        }
                    }
                });
    }

    /**
     * Request body for the subscription list: the first 100 entries starting at 0. put with string
     * values is not expected to throw, so the catch only logs.
     */
    private JSONObject getMonthSubscribesJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("start", "0");
            json.put("count", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null mContentID is stored as a removal of the key, so the body would then be {}.
     */
    private JSONObject getContentInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("contentId", mContentID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The menu key is forwarded to the page's d_clickmenu function and reported as handled. Every
     * other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key=false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            webView.loadUrl("javascript:d_clickmenu()");
            key=true;
        } else {
            key  = super.onKeyDown( keyCode, event);
        }
        return key;
    }
    /**
     * Reports the pause of this screen to the channel library by class name, paired with the
     * resume report below.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ChannelInit channelInit=new ChannelInit();
        channelInit.channelOnPause(this,UESActivity.class.getName());
    }

    /**
     * Reports the resume of this screen to the channel library under the same class name used at
     * pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChannelInit channelInit=new ChannelInit();
        channelInit.channelOnResume(this,UESActivity.class.getName());
    }

}
