/*
 * Hosts a WebView page and acts as the native side of the ott_UES JavaScript bridge. The page
 * address comes from the intent, either as a direct URL or as a catalog id; for an id, the catalog
 * description is fetched and loaded as the URL. Results go back to the page through jsCallback,
 * which loads a javascript: URL calling a page function with an escaped tag and JSON string.
 * Payment and playback started from the bridge return through onActivityResult with request codes
 * 274 and 273. payCallBack and payTag hold the page callback for the one payment in progress.
 */
package com.chinamobile.hestudy.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.result.CatalogInfo;
import com.chinamobile.hestudy.ui.activity.BaseActivity;
import com.chinamobile.hestudy.ui.activity.ThirdPartActivity;
import com.chinamobile.hestudy.ui.custom.LoadingDialog;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetAction;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebActivity extends BaseActivity {

    public static final String URL = "web_url";
    public static final String CATALOG_Id = "catalog_id";
    private WebView webView;
    private String url;
    private String cid;

    private boolean isReLoad;
    private LoadingDialog loadingDialog;
    private String payCallBack;
    private String payTag;


    @Override
    protected void initView(@Nullable Bundle savedInstanceStat) {
        // initParams runs before any loadUrl, so JavaScript, DOM storage and the bridge are ready
        // before the first page runs. The dialog shown here is cancelled in Client.onPageFinished.
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra(URL);
        cid = getIntent().getStringExtra(CATALOG_Id);
        webView = (WebView) findViewById(R.id.web);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        initParams();
        if (!TextUtils.isEmpty(url)) {
            // URLs containing "miguxue" are loaded with the requestHeader map sent as extra HTTP
            // headers; all other URLs get none.
            if (url.contains("miguxue")) {
                webView.loadUrl(url, requestHeader());
            } else {
                webView.loadUrl(url);
            }
        } else if (!TextUtils.isEmpty(cid)) {
            NetManager.majorApi().getCatalogInfo(Params.catalog(cid)).enqueue(new NetAction<JsonObject>() {
                @Override
                protected void onSuccess(JsonObject body, Object mark) {
                    CatalogInfo info = Utils.json2obj(body, CatalogInfo.class);
                    // The catalog's description field is used as the page address. If neither
                    // extra is set, nothing is loaded.
                    webView.loadUrl(info.catalog.description);
                }
            });
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initParams() {


        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setDomStorageEnabled(true);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        // Alpha 0 makes the WebView background fully transparent.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.setWebViewClient(new Client());
        // Page scripts reach the JSInterface methods under this name.
        webView.addJavascriptInterface(JSInterface.newInstance(this), "ott_UES");

        webView.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 273) {
            // 273 is the playback launch from JSInterface; the page's play_close() is called
            // whatever the result code.
            webView.loadUrl("javascript:play_close()");
        } else if (requestCode == 274) { //ThirdPartActivity payResult
            // Result codes other than OK and CANCELED send no callback to the page.
            if (resultCode == Activity.RESULT_OK) {
                EasyMap map = EasyMap.call().chainPut("resultCode", "200").chainPut("resultMsg", "支付成功");
                String backJson = Utils.map2json(map);
                jsCallback(payCallBack, payTag, backJson);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                EasyMap map = EasyMap.call().chainPut("resultCode", "71002").chainPut("resultMsg", "支付失败");
                String backJson = Utils.map2json(map);
                jsCallback(payCallBack, payTag, backJson);
            }
        }
    }

    /**
     * Only one payment can be pending: a second call before the first returns overwrites the
     * callback and tag, so the first page callback is never answered. Storing them after
     * startActivityForResult still works, because the result is delivered later on the main
     * thread.
     */
    void goToPay(String callback, String tag, EasyMap mMap) {
        Intent intent = new Intent(WebActivity.this, ThirdPartActivity.class);
        intent.putExtra("id", mMap.getString("pay_id"));
        intent.putExtra("type", mMap.getString("pay_type"));
        startActivityForResult(intent, 274);
        payCallBack = callback;
        payTag = tag;
    }

    /**
     * The work is posted to the UI thread because WebView.loadUrl must run there, while bridge
     * methods and some callers arrive on other threads.
     */
    public void jsCallback(final String callback, final String mark, final String data) {
        runOnUiThread(() -> {
            // Example: callback "onPay", mark "t1" and data {"resultMsg":"it's"} give
            // javascript:onPay('t1','{"resultMsg":"it\'s"}'). callback is inserted as-is, so it
            // must be a plain function name. A null mark or data becomes the text null inside the
            // quotes.
            String jsm = String.format(Locale.CHINA, "javascript:%s('%s','%s')", callback, escapeJs(mark), escapeJs(data));
            webView.loadUrl(jsm);
        });
    }

    // 转义后放入单引号 JS 字符串，避免数据中的引号、反斜杠、换行或 % 破坏脚本
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\u0025");
    }


    private class Client extends WebViewClient {

        /**
         * Returning true cancels the navigation. A link to a different host, or any link while the
         * current URL is null, is blocked; a same-host link falls through and the WebView loads it
         * normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
            // 只在当前页面的站点内跳转：别的站点的页面不在这里打开，也就调用不到 ott_UES
            if (view.getUrl() == null || !TextUtils.equals(url.getUrl().getHost(), Uri.parse(view.getUrl()).getHost())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown again at each page start, for example after an in-site link, and
            // onPageFinished cancels it.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingDialog.cancel();
            // isReLoad triggers exactly one extra reload and is then reset, so the reload does not
            // repeat.
            if (isReLoad) {
                isReLoad = false;
                webView.reload();
            }
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history. Only when none is left is the history cleared and the
        // activity closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            try {
                webView.clearHistory();
            } catch (Exception ignore) {
            }
            super.onBackPressed();
        }
    }


    /**
     * Values are read fresh on every call, so a token saved by a new login appears in the next
     * request. The same map serves miguxue page loads and JSInterface.getHeadInfo.
     */
    public Map<String, String> requestHeader() {
        String userId = PreferenceUtils.get("user_id");
        String agent = Utils.getAgent();
        String clientHash = Utils.encryptClientHash(userId);
        String token = PreferenceUtils.get("tokenId");
        String channel = AnalyticsConfig.getChannel(this);
        String did = Utils.getDeviceId();

        Map<String, String> head = new HashMap<>();
        head.put("Client-Agent", agent);
        head.put("APIVersion", "2.9");
        head.put("Content-Type", "application/json");
        head.put("ClientHash", clientHash);
        head.put("terminalUniqueId", did);
        head.put("user-id", userId);
        head.put("tokenId", token);
        head.put("X-Channel-Code", channel);
        return head;
    }

}
