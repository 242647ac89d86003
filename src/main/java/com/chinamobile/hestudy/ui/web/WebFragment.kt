/*
 * Shows a web page in a WebView whose address comes from the host activity's intent, and keeps a
 * loading dialog up until the page reports full progress. initView inflates the layout, applies
 * config's settings and then installs the progress client. config must run first, because it
 * installs its own plain chrome client, which the later client replaces.
 */
package com.chinamobile.hestudy.ui.web

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.chinamobile.hestudy.R
import com.chinamobile.hestudy.ui.custom.LoadingDialog
import com.chinamobile.hestudy.ui.fragment.BaseFragment

class WebFragment : BaseFragment() {

    /**
     * Read once from the hosting activity's intent extra "web_url" on first access, so the
     * fragment must be attached by then; it is null when the extra is absent.
     */
    val url: String? by lazy { activity.intent.getStringExtra("web_url") }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.activity_web, container, false)
        val webView = view.findViewById(R.id.web) as WebView

        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()
        config(webView)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress reaches 100 when loading completes; earlier callbacks leave the dialog
                // showing.
                if (newProgress == 100) loadingDialog.dismiss()
            }
        }
        // A null or empty address loads nothing, so no progress callback would ever close the
        // dialog; it is dismissed here instead.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url)
        } else {
            loadingDialog.dismiss()
        }
        return view
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun config(webView: WebView) {
        webView.settings.defaultTextEncodingName = "utf-8"
        webView.settings.javaScriptEnabled = true  // 设置使用够执行JS脚本
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // mediaPlaybackRequiresUserGesture exists only from API 17, hence the version check; false
        // lets media start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.settings.mediaPlaybackRequiresUserGesture = false
        }
        webView.settings.domStorageEnabled = true
        val appCachePath = activity.applicationContext.cacheDir.absolutePath
        webView.settings.setAppCachePath(appCachePath)
        webView.settings.allowFileAccess = true
        webView.settings.setAppCacheEnabled(true)
        // Alpha 0 makes the WebView background transparent.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0))
        webView.webChromeClient = WebChromeClient()
        // For a null url the safe call yields null, which is not equal to false, so nothing loads
        // here. A url without "miguxue" loads now, and initView also calls loadUrl for any
        // non-empty url.
        if (url?.contains("miguxue") == false) {
            webView.loadUrl(url)
        }
    }

    class WebHandler : Handler() {
        override fun handleMessage(msg: Message?) {
        }
    }
}
