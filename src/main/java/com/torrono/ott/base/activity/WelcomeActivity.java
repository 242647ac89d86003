/*
 * Hosts an HTML page in a WebView for a TV-style app and bridges it to native playback and key
 * handling. Extras from the starting Intent choose the URL, optional request headers, channel
 * code, app id and EPG server, and the serial number from HttpHeaderUtil is appended as user_id.
 * On first resume the screen is built as stacked layers in one FrameLayout: video surface, waiting
 * overlay, transparent WebView and a load spinner. JsPlayerUtil and JsController are then created
 * and exposed to the page as "mp" and "android", and the page is loaded. D-pad, OK, Back, Home and
 * Menu keys are forwarded to JavaScript methods, and playback is stopped on pause or Home and
 * replayed on resume.
 */
package com.torrono.ott.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chinamobile.hestudy.utils.HttpHeaderUtil;
import com.torrono.ott.base.BaseActivity;
import com.torrono.ott.base.common.util.URLUtil;
import com.torrono.ott.base.common.view.BaseWebView;
import com.torrono.ott.base.config.BaseConfig;
import com.torrono.ott.base.web.JsCommonUtil;
import com.torrono.ott.base.web.JsController;
import com.torrono.ott.base.web.JsKeyEventUtil;
import com.torrono.ott.base.web.JsPlayerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * H5欢迎页
 * 
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Fallback EPG bases chosen in initJsData by app id when no server is passed in the Intent.
	 */
	public static final String VALUE_EPG_SERVER_GGLY = "http://epg.example/ltggepg/";
	public static final String VALUE_EPG_SERVER_HEALTH = "http://epg.example/ltggapi/";

	public static final String VALUE_APP_GGLY = "com.torrono.ott.ggly";
	public static final String VALUE_APP_HEALTH = "com.torrono.ott.health";

	public static final String VALUE_CHANNEL_MIGU_SXJD = "migu_sxjd";
	public static final String VALUE_CHANNEL_MIGU_READ = "migu_read";

	/**
	 * Intent extra keys read by initJsData; KEY_IS_FINISH is not read in this class.
	 */
	public static final String KEY_APP_ID = "key_app_id";

	public static final String KEY_EPG_SERVER = "key_epg_server";
	public static final String KEY_WEB_URL = "key_web_url";
	public static final String KEY_CHANNEL_CODE = "key_channel_code";
	public static final String KEY_IS_FINISH = "key_is_finish";
	public static final String KEY_WEB_HEADER = "key_web_header";

	private WebView mWebView;
	private String mWebUrl;
	private Map<String, String> mWebHeaders;
	private JsController mController;
	private String mAppID;
	private String mChannelCode;
	private String mEpgServer;
	private JsPlayerUtil mPlayerUtil;

	private MyProgressBar mPbLoading;

	private RelativeLayout mRlSurface;
	private FrameLayout mFlMain;

	private RelativeLayout mRlWaiting;

	// 为true时WebView的按键交给onWebKeyHandler处理
	private boolean mIsHtmlApp = true;

	/**
	 * Latched true when a pause or Home press finds the player needing replay; resumeHomePressed
	 * replays and clears it.
	 */
	private boolean mIsPlayingOnHomePressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Read before super.onResume() so the value is the one from before the base class's
		// onResume runs; when true, data and views are built here rather than in onCreate.
		boolean isCreate = mIsRefresh;

		super.onResume();

		if (isCreate) {
			// 初始化数据
			initJsData();
			// 初始化界面
			initJsView();
		}

		// Runs on every resume, including the first, where it does nothing because the flag starts
		// false.
		resumeHomePressed();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops any active playback whenever the activity leaves the foreground.
		afterHomePressed(true);
	}

	@Override
	protected void onDestroy() {
		// Releases the player and order helpers before the base class tears down.
		releaseChannelCharacteristics();
		super.onDestroy();
	}

	/**
	 * Base class hooks left empty; setup happens in onResume through initJsData and initJsView.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {

	}

	/**
	 * Fills the page fields and the shared BaseConfig values that createJsPlayerUtil and loadView
	 * read later, so it must run before initJsView.
	 */
	public void initJsData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}

		// 可能从上个页面传来的需要加载的url及请求头
		if (bundle != null) {
			mWebUrl = bundle.getString(KEY_WEB_URL);
			Object headers = bundle.get(KEY_WEB_HEADER);
			// The headers extra is taken only when it is a Map; otherwise mWebHeaders stays null
			// and startEPG loads without extra headers.
			if (headers != null && headers instanceof Map) {
				//noinspection unchecked
				mWebHeaders = (Map<String, String>) headers;
			}
			mChannelCode = bundle.getString(KEY_CHANNEL_CODE);
			mAppID = bundle.getString(KEY_APP_ID);

			// Both values are required; without them the activity shows a toast and finishes.
			if (TextUtils.isEmpty(mChannelCode) || TextUtils.isEmpty(mAppID)) {
				Log.i("info", "channel code is null or app id is null");
				Toast.makeText(getApplicationContext(),
						"channel code is null or app id is null",
						2000).show();
				finish();
				return;
			}

			BaseConfig.CHANNEL_CODE = mChannelCode;
			// 需要区分是哪个APP使用了这个Activity
			mEpgServer = bundle.getString(KEY_EPG_SERVER);
			// Server choice: an explicit extra wins; otherwise the health server is the default
			// and only VALUE_APP_GGLY switches to the GGLY server, so an unknown app id also gets
			// the health server.
			if (TextUtils.isEmpty(mEpgServer)) {
				mEpgServer = VALUE_EPG_SERVER_HEALTH;
				if (VALUE_APP_GGLY.equals(mAppID)) {
					mEpgServer = VALUE_EPG_SERVER_GGLY;
				} else if (VALUE_APP_HEALTH.equals(mAppID)) {
					mEpgServer = VALUE_EPG_SERVER_HEALTH;
				}
			}
			// 配置本地指向的url地址
			BaseConfig.EPG_SERVER = mEpgServer;
			// Home page is the chosen server plus the shared suffix, and is used when no URL was
			// passed in.
			BaseConfig.EPG_HOME_PAGE = mEpgServer + BaseConfig.HOME_PAGE_SUFFIX;
		}

		// 获取用户user_id，并在h5页面url携带user_id
		String userId = HttpHeaderUtil.getSerialNumber();
		if (TextUtils.isEmpty(userId)) {
			Log.i("info", "user id is null");
			finish();
		} else {
			if (mWebUrl != null && !"".equals(mWebUrl)) {
				// Parameters are appended with "&", so a passed URL such as "page?id=1" becomes
				// "page?id=1&user_id=U&source=ott" for user id U.
				mWebUrl = mWebUrl + "&user_id=" + userId + "&source=ott";
			} else {
				mWebUrl = BaseConfig.EPG_HOME_PAGE + "&user_id=" + userId
						+ "&source=ott";
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initJsView() {
		// Creates the root FrameLayout as the whole content view; children added by index form
		// layers, with higher indices drawn on top.
		ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams mainLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mFlMain = new FrameLayout(this);
		mFlMain.setLayoutParams(rootLp);
		setContentView(mFlMain);

		mRlSurface = new RelativeLayout(this);
		FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRlSurface.setLayoutParams(rlParams);

		// The SurfaceView at layer 0 sits beneath the transparent WebView, so video drawn on it
		// shows through the page.
		SurfaceView av = new SurfaceView(this);
		mRlSurface.addView(av);

		mFlMain.addView(mRlSurface, 0);

		loadView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
	private void loadView() {
		// 等待页面
		FrameLayout.LayoutParams layoutLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mRlWaiting = new RelativeLayout(this);
		mRlWaiting.setLayoutParams(layoutLp);

		// Waiting overlay at layer 1, between the video surface and the WebView; its view is
		// handed to JsPlayerUtil.
		MyProgressBar waitingPB = new MyProgressBar(this, null,
				android.R.attr.progressBarStyle);
		rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		waitingPB.setLayoutParams(rlLp);
		mRlWaiting.addView(waitingPB);
		FrameLayout.LayoutParams flWaitingLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRlWaiting.setLayoutParams(flWaitingLp);
		mFlMain.addView(mRlWaiting, 1);

		// WebView at layer 2, above the video and the waiting overlay, below the load spinner.
		mWebView = new BaseWebView(this);
		FrameLayout.LayoutParams webviewLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(webviewLp);
		mFlMain.addView(mWebView, 2);

		// 加载页面
		RelativeLayout rlLoading = new RelativeLayout(this);
		FrameLayout.LayoutParams rlLoadingLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rlLoading.setLayoutParams(rlLoadingLp);
		// Load spinner at layer 3, shown or hidden by changeLoadProgress from the page load
		// progress.
		mPbLoading = new MyProgressBar(this, null,
				android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams pbLoadingLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pbLoadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mPbLoading.setLayoutParams(pbLoadingLp);
		rlLoading.addView(mPbLoading);
		mFlMain.addView(rlLoading, 3);

		// 设置网页View
		WebSettings settings = mWebView.getSettings();

		// 支持javascript
		settings.setJavaScriptEnabled(true);
		// 启用插件
		settings.setPluginState(WebSettings.PluginState.ON);

		// 支持缩放，不显示缩放工具
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);

		settings.setUseWideViewPort(true);
		// 扩大比例的缩放
		settings.setLoadWithOverviewMode(true);

		// 可进行数据存储
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);

		// 可进行文件操作
		settings.setAllowFileAccess(true);

		// 设置使用缓存
		settings.setAppCacheEnabled(true);
		// Application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored in the app's
		// cache directory.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		settings.setAppCachePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());

		// Before KITKAT the database path is set explicitly to the app's databases folder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			settings.setDatabasePath("/data/data/" + getPackageName()
					+ "/databases/");
		}

		// 去除两侧边的滚动条
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// 透明
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// Software layer rendering for the WebView.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mWebView.setOnKeyListener(mWebKeyListener);

		// 设置WebViewClient客户端
		mWebView.setWebViewClient(mWebViewClient);
		// 设置重绘及加载进度
		mWebView.setWebChromeClient(mWebChromeClient);
		// 设置WebView可获取焦点
		mWebView.setFocusable(true);
		// Focus goes to the WebView so key presses reach mWebKeyListener.
		mWebView.requestFocus();

		// 初始化js工具类
		createJsPlayerUtil();
		// Order matters here: the player and controller need mWebView, mRlSurface and mRlWaiting
		// to exist, and initJavaInterface reads mPlayerUtil and mController, so both must be
		// created before the interfaces are registered and before the page is loaded.
		createJsControllerUtil();
		// 对于不同渠道的适配代码，可在此实现
		initChannelCharacteristics();
		// 初始化与webview相关的交互接口
		initJavaInterface();

		// 开始加载EPG首页信息
		startEPG(mWebUrl);
	}


	/**
	 * 改变加载进度
	 * 
	 */
	private void changeLoadProgress(int newProgress) {
		// Spinner is hidden at 0 and 100 and shown in between; for example progress 45 makes it
		// VISIBLE and the final 100 hides it.
		mPbLoading.setVisibility((newProgress == 100 || newProgress == 0) ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onHomePressed() {
		// Long and short Home presses both stop playback without pausing the activity itself.
		afterHomePressed(false);
	}

	@Override
	public void onHomeLongPressed() {
		afterHomePressed(false);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("info", "Activity的onKeyDown捕获到的键值：" + keyCode + ","
				+ KeyEvent.keyCodeToString(keyCode));

		// Home is never consumed here; after stopping playback it still falls through to
		// super.onKeyDown.
		boolean isRet = false;
		// 按键监听，默认不拦截，返回true表示拦截事件，false表示不拦截
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			isRet = false;
			afterHomePressed(false);
		}

		if (!isRet) {
			isRet = super.onKeyDown(keyCode, event);
		}

		return isRet;
	}

	/**
	 * Handles key-down events only; key-up and other actions return false. Unless
	 * BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG is true, each listed key is mapped to a JsKeyEventUtil
	 * method string, and when that string is not empty it is run in the page and the event is
	 * consumed; any other key, or an empty string, returns false so the WebView handles it
	 * normally.
	 */
	private boolean onWebKeyHandler(int keyCode, KeyEvent event) {
		boolean isRet = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("info", "WebView的onKeyDown捕获到的键值：" + keyCode + ","
					+ KeyEvent.keyCodeToString(keyCode));

			// 当BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG为true，不需要再执行以下代码
			// 其余情况下，对应的js方法不为空时执行该方法并拦截按键
			if (!BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG) {
				String jsKeyEvent = "";

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_BACK;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_LEFT;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_UP;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_RIGHT;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_DOWN;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_OK;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_HOME) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_HOME;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				} else if(keyCode == KeyEvent.KEYCODE_MENU) {
					jsKeyEvent = JsKeyEventUtil.JS_METHOD_MENU;
					if (!URLUtil.isEmpty(jsKeyEvent)) {
						JsCommonUtil.executeOriginalJavaScript(mWebView,
								jsKeyEvent);
						isRet = true;
					}
				}
			}
		}

		return isRet;
	}

	/**
	 * 该类为WebView客户端 例如：处理页面导航或者渲染，按键事件等
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("info", "开始加载地址:" + url);

			String loadUrl = url;
			if (url.equals("about:blank")) {
				loadUrl = BaseConfig.NET_ERROR_PAGE;
			} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mWebUrl).getHost())
					&& !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mEpgServer).getHost())) {
				// 只打开本页面和 EPG 服务器站点的地址：别的站点的页面不能调用 android、mp 等接口
				return true;
			}
			view.loadUrl(loadUrl);

			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view,
				KeyEvent event) {
			// Returning true tells WebView not to handle any key itself, leaving keys to the host
			// and the OnKeyListener.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.i("info", "web view received error");
			// Stops the failing load and shows the network error page in its place.
			view.stopLoading();
			view.loadUrl(BaseConfig.NET_ERROR_PAGE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i("info", "加载完成：" + url);
		}

	};

	/**
	 * 该类是一个辅助视图控制类，它能够辅助WebView处理JavaScript对话框、网站图标、网站标题以及页面加载进度等
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("info", "当前页面加载进度：" + newProgress);

			// Progress values from the page drive the layer-3 spinner.
			changeLoadProgress(newProgress);
		}

	};

	/**
	 * 加载本地资源
	 * 
	 * @param web
	 *            用于显示的WebView
	 * @param filePath
	 *            文件路径
	 */
	private void loadUrlFromAsserts(WebView web, String filePath) {
		// Does nothing when the view or path is null, or when reading the asset fails; the text is
		// loaded with a null base URL as UTF-8 HTML.
		if (web != null && filePath != null) {
			String text = null;

			try {
				text = getStringFromAssets(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (text != null) {
				web.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
			}
		}
	}

	/**
	 * 从assets文件夹获取文件并读取数据
	 * 
	 * @param fileName
	 *            文件名
	 * @return 读取文本
	 * @throws IOException
	 *             assets目录下文件未找到
	 */
	private String getStringFromAssets(String fileName) throws IOException {
		String result = "";
		InputStreamReader is;
		is = new InputStreamReader(getResources().getAssets().open(fileName));

		BufferedReader br = new BufferedReader(is);
		String readLine;
		// Lines are joined without their line breaks, so the returned text has no newline
		// characters.
		while ((readLine = br.readLine()) != null) {
			result += readLine;
		}

		br.close();

		is.close();

		return result;
	}

	@Override
	public String getActivityFlag() {
		return WelcomeActivity.class.getSimpleName();
	}

	private void initJavaInterface() {
		// 给mWebView注册一个interface，供JS调用
		mWebView.addJavascriptInterface(mPlayerUtil.getMediaPlayer(), "mp");
		mWebView.addJavascriptInterface(mController, "android");
	}

	private void createJsPlayerUtil() {
		// Takes the channel code that initJsData stored in BaseConfig, plus the WebView, surface
		// layer and waiting overlay built in loadView.
		mPlayerUtil = JsPlayerUtil.getInstance(this, BaseConfig.CHANNEL_CODE,
				BaseConfig.MEDIA_PLAYER_TYPE, mWebView, mRlSurface, mRlWaiting);
	}

	private void createJsControllerUtil() {
		mController = new JsController(this, mWebView, mWebUrl);
		// Passes the channel code and app id to the controller's order helper;
		// initChannelCharacteristics later calls its no-argument form.
		mController.initLutongOrderUtils(mChannelCode, mAppID);
	}

	private void initChannelCharacteristics() {
		if (mController != null) {
			mController.initLutongOrderUtils();
		}
	}

	private void releaseChannelCharacteristics() {
		if (mPlayerUtil != null) {
			mPlayerUtil.release();
		}

		if (mController != null) {
			mController.releaseLutongOrder();
		}
	}

	public void afterHomePressed(@SuppressWarnings("unused") boolean isPause) {
		if (mPlayerUtil != null) {
			// Once the flag is set it is not queried again, so a second call, such as onPause
			// after a Home press, keeps it set until resumeHomePressed clears it.
			if (!mIsPlayingOnHomePressed) {
				mIsPlayingOnHomePressed = mPlayerUtil.isNeedReplay();
			}

			if(mIsPlayingOnHomePressed) {
				mPlayerUtil.stop();
			}
		}
	}

	public void resumeHomePressed() {
		if (mIsPlayingOnHomePressed && mPlayerUtil != null) {
			mPlayerUtil.replay();
		}
		// The flag is cleared whether or not a replay happened, so the next pause checks the
		// player afresh.
		mIsPlayingOnHomePressed = false;
	}

	private void startEPG(String url, boolean outerBrowser) {
		// With outerBrowser true the URL goes to an ACTION_VIEW Intent instead of the WebView; the
		// headers from the Intent are only sent in the WebView case.
		if (outerBrowser) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			Log.i("info", "开始访问url：" + url);
			if (mWebHeaders == null) {
				mWebView.loadUrl(url);
			} else {
				mWebView.loadUrl(url, mWebHeaders);
			}
		}
	}

	private void startEPG(String url) {
		startEPG(url, false);
	}

	public void startEPG() {
		startEPG(mWebUrl, false);
	}

	private View.OnKeyListener mWebKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Keys reach onWebKeyHandler only while mIsHtmlApp is true; otherwise false is
			// returned and the WebView handles them.
			return mIsHtmlApp && onWebKeyHandler(keyCode, event);
		}
	};

}
