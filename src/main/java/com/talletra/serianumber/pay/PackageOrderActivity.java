/*
 * Shows an ordering web page in a WebView and reports the outcome as a broadcast when the activity
 * is destroyed. onCreate calls init, which finds the WebView and then runs initData. initData
 * appends the stored channel code to the incoming URL, installs the shared login cookie, loads the
 * page and attaches a WebViewClient. That client reads each navigation URL: it records success,
 * schedules a close through mHandler, or opens OrderActivity for rebinding. onActivityResult may
 * then reload the page, and onDestroy broadcasts pay_result based on the isSuccess flag the client
 * set.
 */
package com.talletra.serianumber.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talletra.R;
import com.talletra.serianumber.ChannelPay;
import com.chinamobile.hestudy.app.AppPreference;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.cookie.Cookie;

import java.util.Locale;

public class PackageOrderActivity extends Activity{
	private WebView mWebView;
	private String sessionId;
	private boolean isRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_order_web_layout);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//friendly analyse sdk
		MobclickAgent.onPageStart("PackageOrderActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//friendly analyse sdk
		MobclickAgent.onPageEnd("PackageOrderActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("jsx=packageweb=", "onDestroy");
		// This broadcast is sent on every destroy, including the delayed finish triggered by a
		// close URL. pay_type is always "1". pay_result is "1" if any result=1 URL was seen during
		// this activity's life, otherwise "2". It goes out before the WebView is torn down.
		Intent intent = new Intent();
		intent.setAction("pay_channel_result");
		intent.putExtra("pay_type", "1");
		if (isSuccess) {
			intent.putExtra("pay_result", "1");
		}else {
			intent.putExtra("pay_result", "2");
		}
		sendBroadcast(intent);
		try {
			mWebView.destroy();
			mWebView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		initView();
		initData();
		
	}
	
	private void initView() {
		mWebView = (WebView)findViewById(R.id.baoyue);
	}
	
	private void initData() {
		final WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		String url = getIntent().getStringExtra("url");
		String cascadePath = AppPreference.getString(this, "channel_code_key");
		// The channel code is joined with "&", so the incoming URL is expected to already carry a
		// query string.
		url += "&cm=" + cascadePath;
		sessionId = getIntent().getStringExtra("sessionid");
		// The cookie is installed before loadUrl so that the very first request carries it.
		synCookies(this, url);
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL. Close signals and
				// error.jsp pages are swallowed this way; every other URL falls through to the
				// default handling at the end.
				boolean flag = true;
				Uri uri = Uri.parse(url);
				// getQueryParameter throws for opaque URIs such as "mailto:x", so those skip every
				// check below and go straight to the default handling.
				if (uri.isHierarchical()) {
					// isSuccess is never cleared once set, so a later page cannot turn the
					// reported result back into failure.
					if (uri.getQueryParameter("result") != null && uri.getQueryParameter("result").equals("1")) {
						isSuccess = true;
						Log.e("jsx=packageweb=", "包月订购成功");
					}
					// Both closeDialog branches act the same whatever isRefresh says. The activity
					// finishes DELAY_EXITS (500 ms) later, and the literal 0 matches
					// MSG_WHAT_CLOSE.
					if (uri.getQueryParameter("isRefresh") != null && uri.getPath() != null && uri.getQueryParameter("isRefresh").equals("0") && uri.getPath().indexOf("closeDialog")>-1) {
						Log.e("jsx=packageweb=", "关闭当前activity1111");
						mHandler.sendEmptyMessageDelayed(0, DELAY_EXITS);
						return flag;
					}else if (uri.getQueryParameter("isRefresh") != null && uri.getPath() != null && uri.getQueryParameter("isRefresh").equals("1") && uri.getPath().indexOf("closeDialog")>-1) {
						Log.e("jsx=packageweb=", "关闭当前activity2222");
						mHandler.sendEmptyMessageDelayed(0, DELAY_EXITS);
						return flag;
					}else if (uri.getQueryParameter("isReturn") != null && uri.getPath() != null && uri.getQueryParameter("isReturn").equals("0") && uri.getPath().indexOf("reBindPhone")>-1) {
						// open OrderActivity, its result comes back to this page
						Intent intent = new Intent(PackageOrderActivity.this,OrderActivity.class);
						intent.putExtra("content_name", getIntent().getStringExtra("content_name"));
						intent.putExtra("order_type", true);
						// The rebind branches do not return, so the URL still loads after
						// OrderActivity starts unless it is an error.jsp page.
						startActivityForResult(intent, RESULT_REBIND);
					}
					if (uri.getQueryParameter("isReturn") != null && uri.getPath() != null && uri.getQueryParameter("isReturn").equals("1") && uri.getPath().indexOf("reBindPhone")>-1) {
						// open OrderActivity, reload this page afterwards if asked to
						if ("1".equals(uri.getQueryParameter("isRefresh"))) {
							// isRefresh is only ever set to true and never reset, which allows
							// every later rebind result to trigger a reload.
							isRefresh = true;
						}else if("0".equals(uri.getQueryParameter("isRefresh"))) {
							
						}
						Intent intent = new Intent(PackageOrderActivity.this,OrderActivity.class);
						intent.putExtra("content_name", getIntent().getStringExtra("content_name"));
						intent.putExtra("order_type", true);
						startActivityForResult(intent, RESULT_REBIND);
					}
					if (url.indexOf("error.jsp") > -1) {
						return flag;
					}
				}
				// For URLs that reach this point, the default WebViewClient behaviour decides
				// whether to load them.
				flag = super.shouldOverrideUrlLoading(view, url);
				return flag;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}); 
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page reloads only when three things all hold: a rebind with isRefresh=1 was
		// requested earlier, OrderActivity returned result code 91 with data, and that data
		// carries the boolean extra "isRefrsh" set to true.
		switch (requestCode) {
		case RESULT_REBIND:
			if (!isRefresh) {
				return;
			}
			if (resultCode != 91 || data == null) {
				return;
			}
			if (data.getBooleanExtra("isRefrsh", false)) {
				mWebView.reload();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The Handler is created while the activity is being constructed on the main thread, so the
	 * delayed close runs there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_CLOSE:
				Log.e("jsx=packageweb=", "mHandler=what=0");
				// finish() leads to onDestroy, which sends the result broadcast.
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * sync the cookie info
	 * @param context
	 * @param url
	 */
	private void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		Cookie sessionLoginCookie = ChannelPay.PACKAGE_LOGIN_COOKIE;
		// Builds a cookie string from the shared login cookie. For example, name "S", value "v",
		// domain ".b.c" and path "/" give "S=v;domain=.b.c;path=/". It is stored only when the
		// URL's host falls under that domain, and sync() then flushes the cookie store.
		String cookie = sessionLoginCookie.getName() + "=" + sessionLoginCookie.getValue() + ";domain=" + sessionLoginCookie.getDomain() + ";path=" +sessionLoginCookie.getPath();
		if (hostMatchesDomain(url, sessionLoginCookie.getDomain())) {
			cookieManager.setCookie(url, cookie);
		}
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Compares case-insensitively and drops a leading dot from the domain. With domain ".b.c",
	 * host "b.c" or "a.b.c" matches, but "ab.c" does not, because a suffix match requires a dot
	 * boundary. An empty URL, an empty domain, a URL without a host, or a domain that is just "."
	 * all return false.
	 */
	private static boolean hostMatchesDomain(String url, String domain) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return !d.isEmpty() && (host.equals(d) || host.endsWith("." + d));
	}

	/**
	 * Set by the WebViewClient and read once, in onDestroy.
	 */
	private boolean isSuccess = false;
	private static final int DELAY_EXITS = 500;
	private static final int MSG_WHAT_CLOSE = 0;
	/**
	 * Request code shared by both rebind launches and checked in onActivityResult.
	 */
	protected static final int RESULT_REBIND = 200;
}
