/*
 * Shows a portal web page full screen with a small video window laid over it. A JavaScript bridge
 * named "androidjs" lets the page play or hide that video, open full-screen playback, a game page,
 * ordering or login, and read the user id, token and device id. Bridge calls that change views
 * post messages to the handler, so the views are changed on the main thread. Screens the bridge
 * launches report back through onActivityResult, which calls JavaScript functions on the page. The
 * page may only navigate to http or https URLs on the portal host, checked by isPortalUrl. The
 * back key goes to the page's backfunc and does not close the activity.
 */
package cn.galletix.xjcartoon4migu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.galletix.xjcartoon4migu.R;
import cn.galletix.xjcartoon4migu.entity.Utils;
import cn.galletix.xjcartoon4migu.entity.VideoInfor;
import cn.galletix.xjcartoon4migu.utils.MyNetWorkReceive;
import cn.galletix.xjcartoon4migu.utils.StatisticsUtils;
import cn.galletix.xjcartoon4migu.widget.MyVideoView;

public class WisdomEdenActivity extends Activity {
	/**
	 * Holds the video view and an overlay image; it starts at 1x1 pixels and is resized and moved
	 * on each PLAY_VIDEO message.
	 */
	RelativeLayout mvideoLayout;
	ImageView mimageView;
	WebView mwebView;
	MyVideoView mvideoView;
	Handler handler;
	private static final int PLAY_VIDEO = 0;
	private static final int HIDEN_VIDEO = 1;
	private static final int LOAD_PAGE = 2;
	private static final int GO_BACK = 4;
	private static final int LOAD_BACK_URL = 5;
	private static final int TOAST_LOGIN=6;
	private static final int LOGIN_URL=7;
	/**
	 * Holds "true" or "false" from the latest order result and is passed to the order statistics.
	 */
	private String keepOrderResult;
	MyNetWorkReceive myNetWorkReceive;
	/**
	 * These fields keep arguments from the latest gotoOrderPage or gotoGame call so
	 * onActivityResult can use them when the launched screen returns; they start empty, not null.
	 */
	private  String productIds="";
	private String prices="";
	private String userIds="";
	private String befUrls="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		RelativeLayout rootLayout = new RelativeLayout(this);
		mwebView = new WebView(this);
		mwebView.setFocusable(true);
		RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mwebView.setLayoutParams(webViewParam);
		mwebView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		mwebView.setBackgroundResource(R.drawable.p2);
		mvideoLayout = new RelativeLayout(this);
		mvideoLayout.setFocusable(true);
		RelativeLayout.LayoutParams videoLayoutParam = new RelativeLayout.LayoutParams(
				1, 1);
		mvideoLayout.setLayoutParams(videoLayoutParam);
		mvideoView = new MyVideoView(this);
		RelativeLayout.LayoutParams videoViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mvideoView.setLayoutParams(videoViewParam);
		mimageView = new ImageView(this);
		RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mimageView.setLayoutParams(imageViewParam);
		mvideoLayout.addView(mvideoView);
		mvideoLayout.addView(mimageView);
		rootLayout.addView(mwebView);
		rootLayout.addView(mvideoLayout);
		mvideoLayout.setVisibility(View.VISIBLE);
		setContentView(rootLayout);
		// initHandler runs first because the LOAD_PAGE message sent next needs the handler, and
		// bridge calls from the loaded page post to it too.
		initHandler();
		initWebView();
		initVideoView();
		handler.sendEmptyMessage(LOAD_PAGE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			mwebView.requestFocus();
		}
	}
	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// The handler is created on the main thread in onCreate, so it is bound to the main looper
		// and every case below runs on the UI thread.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case PLAY_VIDEO:
					// Stopping first releases any earlier clip before the new path is set.
					mvideoView.stopPlayback();
					VideoInfor videoInfor = (VideoInfor) msg.obj;
					final String videoPath = videoInfor.getPath();
					// The page gives positions in dip; they are turned into pixels and used as the
					// window size and its top and left margins in the root layout.
					int left = Utils.dip2px(WisdomEdenActivity.this,
							videoInfor.getLeft());
					int top = Utils.dip2px(WisdomEdenActivity.this,
							videoInfor.getTop());
					int width = Utils.dip2px(WisdomEdenActivity.this,
							videoInfor.getWidth());
					int height = Utils.dip2px(WisdomEdenActivity.this,
							videoInfor.getHeight());
					mvideoLayout.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							width, height);
					params.topMargin = top;
					params.leftMargin = left;
					mvideoLayout.setLayoutParams(params); 
				
					// This branch runs only when the converted pixels equal exactly these numbers,
					// so the same page values may match on one screen density and not on another;
					// when it does, the web view background turns white and the overlay image is
					// placed at fixed margins.
					if (top==155&&width==587&&height==317) {
						
						mwebView.setBackgroundColor(getResources().getColor(android.R.color.white));
						RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						imgParams.topMargin=5;
						imgParams.leftMargin=465;
						mimageView.setScaleType(ImageView.ScaleType.FIT_XY);
						mimageView.setBackgroundResource(R.drawable.free_ords);
						mimageView.setLayoutParams(imgParams);
					}
					
					
					// With an empty path the old clip has still been stopped above, so the window
					// shows without playing anything.
					if (!TextUtils.isEmpty(videoPath)) {
						mvideoView.setVideoPath(videoPath);
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// This replaces the listener from initVideoView: at the end of the
							// clip it sets the same path again and restarts it, so the clip loops.
							mvideoView
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(
												MediaPlayer mediaPlayer) {
											mvideoView.setVideoPath(videoPath);
											mvideoView.start();
										}
									});
						}
					});

					break;
				case HIDEN_VIDEO:
					mvideoView.stopPlayback();
					mvideoLayout.setVisibility(View.GONE);
					break;
				case LOAD_PAGE:
					// The timestamp query gives each load a different URL.
					mwebView.loadUrl("http://portal.example/cartoon/index.html?time="
							+ System.currentTimeMillis());
					break;

				case GO_BACK:
					if (mwebView.canGoBack()) {
						mwebView.goBack();
					}
					break;
				case LOAD_BACK_URL:
					String backUrl = (String) msg.obj;
					// Only portal URLs are loaded; any other back URL is silently dropped.
					if (isPortalUrl(backUrl)) {
						mwebView.loadUrl(backUrl);
					}
					break;
				case TOAST_LOGIN:
					Toast toast = Toast.makeText(WisdomEdenActivity.this, "用户没有登录，请登录", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 10);
					toast.show();
					break;
				}
			};
		};
	}
	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		mwebView.getSettings().setJavaScriptEnabled(true);
		mwebView.getSettings().setDomStorageEnabled(true); 
		mwebView.getSettings().setUseWideViewPort(true);
		mwebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		mwebView.getSettings().setLoadWithOverviewMode(true);
		mwebView.addJavascriptInterface(new JSInterface(), "androidjs");
		mwebView.setWebViewClient(new WebViewClient() {
			// Returning true every time means the WebView never navigates by itself; portal links
			// are loaded explicitly here and all other links do nothing.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isPortalUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
		});

	}

	private static boolean isPortalUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equals(scheme) || "https".equals(scheme))
				&& "portal.example".equals(uri.getHost());
	}

	/**
	 * 初始化videoView
	 */
	private void initVideoView() {
		// These are the default listeners: start as soon as the clip is prepared, and restart the
		// same player when it ends.
		mvideoView
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
		mvideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.start();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is registered on every resume and unregistered in onPause, so each
		// registration is paired with one time in the foreground.
		myNetWorkReceive = new MyNetWorkReceive();
		registerReceiver(myNetWorkReceive, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myNetWorkReceive);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mwebView != null) {
			mwebView.destroy();
		}
		if (mvideoView != null) {
			mvideoView.stopPlayback();
		}
		
	}

	/**
	 * JS回调接口
	 * 
	 */

	public class JSInterface {

		/**
		 * 小窗口播放视频
		 */
		@JavascriptInterface
		public void playVideo(String path, int left, int top, int width,
				int height) {
			VideoInfor videoInfor = new VideoInfor(path, left, top, width,
					height);
			// Bridge methods are called on a WebView background thread, so this only packs the
			// arguments and lets the handler change the views on the main thread.
			Message msg = handler.obtainMessage();
			msg.what = PLAY_VIDEO;
			msg.obj = videoInfor;
			msg.sendToTarget();
		}

		/**
		 * 全屏播放视频
		 */
		@JavascriptInterface
		public void fullScreenPlayVideo(String path) {

			// An empty path launches nothing; request code 1000 makes onActivityResult call
			// fromFullScreenPlay on the page when the player returns RESULT_OK.
			Intent intent = new Intent(WisdomEdenActivity.this,
					FullScreenPlayActivity.class);
			Log.e("test", path);
			if (!path.equals("")) {
				intent.putExtra("path", path);
				startActivityForResult(intent, 1000);
			}

		}

		/**
		 * 隐藏小窗口
		 */
		@JavascriptInterface
		public void hiddenVideo() {
			handler.sendEmptyMessage(HIDEN_VIDEO);
		}
		/**
		 * 获取用户Id
		 */
		@JavascriptInterface
		public String getUserId() {
			
			return Utils.getUserId(WisdomEdenActivity.this);
		}
		/**
		 * 获取token
		 */
		@JavascriptInterface
		public String getToken() {
			
			return Utils.getToken(WisdomEdenActivity.this);
		}
		/**
		 * 获取硬件Id
		 */
		@JavascriptInterface
		public String getStbId() {
			
			return Utils.getSTB(WisdomEdenActivity.this);
		}
		/**
		 * 退出平台
		 */
		@JavascriptInterface
		public void exitPlatform() {
			finish();
		}
		/**
		 * 跳转到订购页面
		 */
		@JavascriptInterface
		public void gotoOrderPage(String productId,String orderType, String price,String userId) {
			// Stored for the statistics call made when request 1001 returns.
			productIds=productId;
			prices=price;
			userIds=userId;
			// An implicit intent by action; the id and type extras tell the receiving screen what
			// to order.
			Intent intent=new Intent("com.cyvevo.open");
			intent.putExtra("id", productId);
			intent.putExtra("type", orderType);
			startActivityForResult(intent, 1001);
			
			
			
		}
		/**
		 * 跳转到上一个页面(0)或者跳转到其它页面
		 */
		@JavascriptInterface
		public void gotoBack(String backStep,String backUrl) {
			// A backStep of "0" goes back in page history; any other non-empty value loads
			// backUrl, and only if it passes isPortalUrl in the handler; an empty backStep does
			// nothing.
			if (!TextUtils.isEmpty(backStep)) {
				if (backStep.equals("0")) {
					handler.sendEmptyMessage(GO_BACK);
				}else {
					if (!TextUtils.isEmpty(backUrl)) {
						Message msg = handler.obtainMessage();
						msg.what = LOAD_BACK_URL;
						msg.obj = backUrl;
						msg.sendToTarget();
					}
					
				}
			}
		}
		/**
		 * 跳转到游戏页面
		 */
		@JavascriptInterface
		public void gotoGame(String webUrl,String befUrl) {
			// befUrl is the page loaded again when the game screen returns RESULT_OK under request
			// 1003.
			befUrls=befUrl;
			Log.e("TAG", webUrl);
			Intent intent =new Intent(WisdomEdenActivity.this, WebGameActivity.class);
			intent.putExtra("webUrl", webUrl);
			startActivityForResult(intent,1003);
			
			
		}
		
		/**
		 * 跳转登录界面
		 */
		@JavascriptInterface
		public void goToLogin()
		{
			// The toast goes through the handler because this runs off the main thread; then the
			// same action as ordering opens with a login flag, and its result comes back under
			// request code 1002.
			handler.sendEmptyMessage(TOAST_LOGIN);
			Intent intent=new Intent("com.cyvevo.open");
			intent.putExtra("login", true);
			startActivityForResult(intent, 1002);
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code has its own branch, and results reach the page as calls to its
		// fromFullScreenPlay, succeedOrder and succeedLogin functions.
		if (requestCode == 1000) { // 全屏播放返回
			if (resultCode == RESULT_OK) {
				mwebView.loadUrl("javascript:fromFullScreenPlay();");
			}
		}
		if(requestCode==1001){//订购结果返回
			if(resultCode==RESULT_OK){
				keepOrderResult="true";
				mwebView.loadUrl("javascript:succeedOrder('true');");
			}else {
				keepOrderResult="false";
				mwebView.loadUrl("javascript:succeedOrder('false');");
				
			}
			StatisticsUtils.orderStatistics(this, keepOrderResult, productIds, prices, userIds);
		}
		if(requestCode==1002){
			if(resultCode==RESULT_OK){
				mwebView.loadUrl("javascript:succeedLogin('succeed');");
			}else {
				mwebView.loadUrl("javascript:succeedLogin('failed');");
			}
		}
		if(requestCode==1003){
			if(resultCode==RESULT_OK){
				Log.e("TAG", "befUrls=="+befUrls);
				if (isPortalUrl(befUrls)) {
					mwebView.loadUrl(befUrls);
				}
			}
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed here, so going back or leaving is left to the page, which has
			// gotoBack and exitPlatform on the bridge for that.
			mwebView.loadUrl("javascript:backfunc();");
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
}
