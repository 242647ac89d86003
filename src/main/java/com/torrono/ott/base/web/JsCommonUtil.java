/*
 * Runs script text in a WebView by loading it as a javascript: URL, so native code can call page
 * functions.
 */
package com.torrono.ott.base.web;

import android.webkit.WebView;

public class JsCommonUtil {
    public static void executeOriginalJavaScript(WebView mWebView, String script) {
        if (mWebView != null) {
            if (script.startsWith("javascript:")) {
                mWebView.loadUrl(script);
            } else {
                mWebView.loadUrl("javascript:" + script);
            }
        }
    }
    
    /**
     * 获取动作执行的JS
     */
    public static String getEpgJs(String key) {
        //用户自定义的事件
        if (key.startsWith("javascript:")) {
            return key;
        } else {
            // Example: "f();" becomes a URL that calls f() when menuWindow is undefined, and
            // menuWindow.f() otherwise.
            return "javascript:if(typeof menuWindow === 'undefined'){" + key + "}else{menuWindow." + key + "}";
        }
    }
}
