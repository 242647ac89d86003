/*
 * Bridges a WebView page and the native app. Page script calls the public methods marked
 * @JavascriptInterface, and results go back as "Epg.…" JavaScript strings run through JsCommonUtil
 * in the same WebView. Most bridge methods move onto the UI thread with runOnUiThread, since
 * WebView calls them on a background thread. init sets up order handling and, for one channel
 * code, the network and CA card broadcast receivers; release undoes both and frees the SoundPool,
 * so callers pair init with release. Downloads go through the DownloadController singleton, whose
 * progress and status callbacks are relayed to the page; order calls go through one
 * LuTongOrderUtils instance, whose replies reach the page either at once or after a 1000 ms
 * Handler delay.
 */
package com.torrono.ott.base.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.chinamobile.hestudy.utils.HttpHeaderUtil;
import com.torrono.ott.base.common.comm.download.DownloadController;
import com.torrono.ott.base.common.comm.interfaces.IOnDownLoadStatusChangeListener;
import com.torrono.ott.base.common.comm.interfaces.IOnProgressChangeListener;
import com.torrono.ott.base.common.entity.download.DownloadMessage;
import com.torrono.ott.base.common.util.AndroidUtil;
import com.torrono.ott.base.common.util.UsbPathUtil;
import com.torrono.ott.base.config.BaseConfig;
import com.torrono.ott.base.pay.LuTongOrderUtils;
import com.torrono.ott.base.pay.OrderCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class JsController extends IController {
	
	/**
	 * Loaded sound ids are looked up by name in mSounds and played through this pool; both are
	 * null until initSound runs and again after release.
	 */
	public SoundPool mSoundPool;
	/**
	 * Maps a page-supplied sound name to the id returned by SoundPool.load; only ids above zero
	 * are played, anything else is ignored.
	 */
	public Map<String, Integer> mSounds;
	public Integer mSoundId;
	private AudioManager mAudioManager;
	/**
	 * True from simpleCheckPermission until the first command 101 reply or exception arrives,
	 * which is then rerouted as command 102 after a delay.
	 */
	private boolean mIsDomyChecking;
	private LuTongOrderUtils mLuTongOrderUtils;
    /**
     * The last userId, order type and count passed to startLutongOrder, kept so simpleOrder can
     * replay that order later.
     */
    private String mUserId;
    private String mOrderCode;
    private int mOrderCount;
    /**
     * Holds "ready", "removed" or "reversed"; seeded by registCASatausChangeReceiver from the card
     * serial property, then updated by the CA broadcast receiver; null before registration.
     */
    private String mCAStatus;
    /**
     * Set before the registration is posted to the UI thread, so repeated calls from the page
     * neither register nor unregister the same receiver twice.
     */
    private boolean mIsRegistNetReceiver;
    private boolean mIsRegistCAReceiver;

    private String mWebUrl;
    private Activity mActivity;
    private WebView mWebView;
	
	/**
	 * Nothing is registered here; init must be called before the order helper exists.
	 */
	public JsController(Activity act, WebView webView, String webUrl) {
		mActivity = act;
		mWebView = webView;
		mWebUrl = webUrl;
	}
	
	/**
	 * Returns 0 once setup is posted, or -1 when there is no Activity, in which case nothing is
	 * registered.
	 */
	@Override
	public int init() {
		
		if (mActivity != null) {
	        if ("anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
	            registNetStatusChangeReceiver();
	            registCASatausChangeReceiver();
	        }
	        
	        // Creation happens later on the UI thread, so order calls made straight after init may
	        // still find the helper null and do nothing.
	        initLutongOrderUtils();
	        
			return 0;
		}
		
		return -1;
	}
	
	/**
	 * Mirrors init; each receiver is unregistered only if its flag shows it was registered.
	 */
	@Override
	public void release() {
		if (mActivity != null) {
	        if ("anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
	            unRegistNetStatusChangeReceiver();
	            unRegistCASatausChangeReceiver();
	        }
	        
	        releaseLutongOrder();
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
			// Clearing mSounds makes playKeySound a no-op afterwards instead of touching the
			// released pool.
			mSounds = null;
		}
	}
	
	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the escapes added afterwards are not escaped again; for
		// example it's becomes it\'s and a line break becomes \n, keeping the literal on one line.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@JavascriptInterface
	public void gotoActivity(String str) {}
	
	/**
	 * Unlike the one-argument overload, which does nothing, this one closes the current Activity.
	 */
	@JavascriptInterface
	public void gotoActivity() {
		if (mActivity != null) {
			mActivity.finish();
		}
	}
	
	@JavascriptInterface
	public void backActivity() {
		if (mActivity != null) {
			mActivity.onBackPressed();
		}
	}
	
	/**
	 * Finishes the Activity and then ends the whole process, so nothing after this call runs.
	 */
	@JavascriptInterface
	public void exitAPK() {
		if (mActivity != null) {
			mActivity.finish();
			System.exit(0);
		}
	}
	
	@JavascriptInterface
	public String getMiguSerialNumber() {
		return HttpHeaderUtil.getSerialNumber();
	}
	
	@JavascriptInterface
	public String getMiguChannelCode() {
		return HttpHeaderUtil.getChannelCode();
	}
	
	/**
	 * Any positive value shows the keyboard for the WebView; zero or a negative value hides it.
	 * The InputMethodManager calls are posted to the UI thread.
	 */
	@JavascriptInterface
	public void showSoftKeyboard(int show) {
		if (mActivity != null) {
			final int isShow = show;
	        mActivity.runOnUiThread(new Runnable() {
	            public void run() {
	                InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE); 
	                if (isShow > 0) { 
	                    imm.showSoftInput(mWebView, 0); 
	                } else if (isShow <= 0) { 
	                	imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0); 
	                } 
	            }
	        });
			
		}
		
	}

	@JavascriptInterface
	public int getScreenWidth() {
		return AndroidUtil.getScreenWidth(mActivity, true);
	}
	
	@JavascriptInterface
	public int getScreenHeight() {
		return AndroidUtil.getScreenHeight(mActivity, true);
	}
	
	@JavascriptInterface
	public String getApkVersionName() {
		return AndroidUtil.getVersionName(mActivity);
	}
	
	@JavascriptInterface
	public int getApkVersionCode() {
		return AndroidUtil.getVersionCode(mActivity);
	}
	
	@JavascriptInterface
	public String getChannelCode() {
		return mActivity != null ? BaseConfig.CHANNEL_CODE : "";
	}
	
	/**
	 * Only the exact string "true" turns the flag on; "TRUE", null or any other value turns it
	 * off.
	 */
	@JavascriptInterface
	public void setDefaultAnimateType(final String type) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if ("true".equals(type)) {
						BaseConfig.DEFAULT_ANIMATE_TYPE = true;
					} else {
						BaseConfig.DEFAULT_ANIMATE_TYPE = false;
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void setIsHandleAllKeyByEPG(final boolean flag) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					BaseConfig.IS_HANDLE_ALL_KEY_BY_EPG = flag;
				}
			});
		}
	}
	
	/**
	 * Loads the URL given to the constructor again, replacing whatever page is currently shown.
	 */
	@JavascriptInterface
	public void reloadHomePage() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mWebUrl != null && mWebView != null) {
						mWebView.loadUrl(mWebUrl);
					}
				}
			});
		}
	}
	
	/**
	 * Tries, in order, the public Downloads folder, the external storage root, the Activity's
	 * external cache, the data directory plus "/data/" (created if missing) and finally
	 * "mnt/sdcard/". It returns the first that exists, with a trailing slash, or an empty string
	 * when none does.
	 */
	@JavascriptInterface
	public String getDownloadCacheDir() {
		File mDftDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!mDftDownload.exists()) {
			mDftDownload = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		if (!mDftDownload.exists() && mActivity != null && mActivity.getExternalCacheDir() != null) {
			mDftDownload = new File(mActivity.getExternalCacheDir().getAbsolutePath());
		}
		if (!mDftDownload.exists()) {
			mDftDownload = new File(Environment.getDataDirectory() + "/data/");
		}
		if (!mDftDownload.exists()) {
			mDftDownload.mkdir();
		}
		if (!mDftDownload.exists()) {
			mDftDownload = new File("mnt/sdcard/");
		}
		if (!mDftDownload.exists()) {
			return "";
		}
		return mDftDownload.getAbsolutePath() + "/";
	}
	
	@JavascriptInterface
	public String getDownloadCachePath(String fileName) {
		File mDftDownload = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!mDftDownload.exists()) {
			mDftDownload = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		if (!mDftDownload.exists() && mActivity != null && mActivity.getExternalCacheDir() != null) {
			mDftDownload = new File(mActivity.getExternalCacheDir().getAbsolutePath());
		}
		if (!mDftDownload.exists()) {
			mDftDownload = new File(Environment.getDataDirectory() + "/data/");
		}
		if (!mDftDownload.exists()) {
			mDftDownload.mkdir();
		}
		if (!mDftDownload.exists()) {
			mDftDownload = new File("mnt/sdcard/");
		}
		if (!mDftDownload.exists()) {
			return "";
		}
		return mDftDownload.getAbsolutePath() + "/" + fileName;
	}
	
	/**
	 * Returns a JSON array string of storage paths, or "[]" when the utility returns null or an
	 * empty list, so the page always gets parsable JSON.
	 */
	@JavascriptInterface
	public String getAvailableStorageList() {
		ArrayList<String> list = UsbPathUtil.getAvailableStorageList(mActivity);
		
		String str = "[]";
		Log.i("info", "getAvailableStorageList enter");
		if (list != null && list.size() > 0){
			JSONArray array =new JSONArray(list);
			Log.i("info", "getAvailableStorageList is : " + array.toString());
			str = array.toString();
		}
		return str;
	}
	
	@JavascriptInterface
	public String getAvailableExtendStorageList() {
		ArrayList<String> list = UsbPathUtil.getAvailableExtendStorageList(mActivity);
		
		String str = "[]";
		Log.i("info", "getAvailableExtendStorageList enter");
		if (list != null && list.size() > 0){
			JSONArray array =new JSONArray(list);
			Log.i("info", "getAvailableExtendStorageList is : " + array.toString());
			str = array.toString();
		}
		return str;
	}
	
	@JavascriptInterface
	public String getRelocatedPlayUrl(String remoteUrl, String localDirPath) {
		return AndroidUtil.getRelocatedPlayUrl(remoteUrl, localDirPath);
	}
	
	/**
	 * Not exposed to the page; must run before any play call, since it creates the pool and the
	 * name table. Calling it again releases the old pool and replaces the table, so ids loaded
	 * earlier are lost.
	 */
	public void initSound(HashMap<String, Integer> sounds){
		mAudioManager=(AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
		mSounds=new HashMap<String, Integer>();
		//音频系统常数，将平衡各芯片的功耗和音源的质量
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		// Up to 20 streams can play at once on the music stream.
		mSoundPool=new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		if (sounds != null) {
			mSounds.putAll(sounds);
		}
	}
	
	@JavascriptInterface
	public void playKeySound222(final String soundId){
		if (mSounds != null) {
			Integer sId = mSounds.get(soundId);
			if(sId != null && sId > 0){
				// 返回音频流的当前音量。
				int mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// 返回音频流的最大音量。
				int mStreamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				//当前音量低于最大音量时按比例播放
				if(mStreamMaxVolume>mStreamVolume && mStreamMaxVolume > 0){
					mSoundPool.play(sId, mStreamVolume * 1.0f / mStreamMaxVolume,mStreamVolume * 1.0f / mStreamMaxVolume,
							1, 0, 1.0f);
				}else{
					mSoundPool.play(sId, 1, 1, 1, 0, 1);
				}
			}
		}
	}
	
	@JavascriptInterface
	public void playKeySound(final String soundId){
		// Null, empty and "false" mean no sound, which lets the page turn key sounds off by
		// passing "false".
		if (soundId != null && !"".equals(soundId) && !"false".equals(soundId)) {
			if (mSounds != null) {
				Integer sId = mSounds.get(soundId);
				Log.i("TAG", "开始播放按键声音：" + soundId + "，soundId：" + sId);
				if(sId != null && sId > 0){
					// Plays at full volume, priority 1, no loop, normal rate.
					mSoundPool.play(sId, 1, 1, 1, 0, 1);
				}
			}
		}
	}
	
	@JavascriptInterface
	public void playKeySound() {
		if (mActivity != null) {
			playKeySound(BaseConfig.DEFAULT_KEY_SOUND);
		}
	}
	
	@Deprecated
	public void loadSoundFromAsset(String storeName, String path) {
		if (mSounds != null) {
			AssetManager am = mActivity.getAssets();
			try {
				AssetFileDescriptor afd = am.openFd(path);
				int msoundId=mSoundPool.load(afd, 1);
				afd.close();
				mSounds.put(storeName, msoundId);
			} catch (IOException e) {
				System.err.println("资源不存在：" + path);
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public int startDownload(String saveLocalUrl, String remoteURL) {
		if (saveLocalUrl == null || remoteURL == null) {
			return -1;
		}
		
		if (saveLocalUrl.endsWith(File.separator)) {
			int index = remoteURL.lastIndexOf('/');
			if (index == -1) {
				return -1;
			}
			String fileName = remoteURL.substring(index + 1);
			saveLocalUrl += fileName;
		}
		
		File file = new File(saveLocalUrl);
		// Checked before any directory or file is created, so nothing is written outside the
		// allowed roots.
		if (!isInStorage(file)) {
			return -1;
		}
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				return -1;
			}
		}
		
		// The empty file is created ahead of the download; a creation failure is only logged here
		// and is caught by the existence check below.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (!file.exists()) {
			return -1;
		}
		

		DownloadController downloader = DownloadController.getInstance();
		// Progress and status are reported through the two listener fields below and reach the
		// page as Epg callbacks.
		downloader.startDownload(remoteURL, saveLocalUrl, 0, 0, DownloadMessage.KEY_DOWNLOAD_TYPE_FILE, null, mDownloadProgressListener, mDownloadStatusListener);
		
		return 0;
	}
	
	/**
	 * 文件只能写在页面可选的目录里：getAvailableStorageList 列出的存储，或 getDownloadCacheDir。
	 */
	private boolean isInStorage(File file) {
		ArrayList<String> roots = UsbPathUtil.getAvailableStorageList(mActivity);
		roots.add(getDownloadCacheDir());
		try {
			String path = file.getCanonicalPath();
			for (String root : roots) {
				if (!root.isEmpty() && path.startsWith(new File(root).getCanonicalPath() + File.separator)) {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@JavascriptInterface
	public void stopDownload(String remoteURL) {
		DownloadController downloader = DownloadController.getInstance();
		downloader.stopDownload(remoteURL);
	}
	
	@JavascriptInterface
	public void stopAllDownload() {
		DownloadController downloader = DownloadController.getInstance();
		downloader.stopAllDownload();
	}
	
	@JavascriptInterface
	public void cancelDownload(String remoteURL) {
		DownloadController downloader = DownloadController.getInstance();
		downloader.cancelDownload(remoteURL);
	}
	
	@JavascriptInterface
	public void cancleAllDownload() {
		DownloadController downloader = DownloadController.getInstance();
		downloader.cancelAllDownload();
	}
	
	/**
	 * Called from the downloader's side; the script is built and run on the UI thread because the
	 * WebView must be used there.
	 */
	private void jsOnDownloadProgressChanged(final long position, final long total) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					String jsExecute = "Epg.onDownloadProgressChanged(" + position + ", " + total + ");";
					JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExecute));
				}
			});
		}
	}
	
	private void jsOnDownloadStatusChangedListener(final String url, final int status) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The URL is escaped because it is placed inside a single-quoted script
					// literal.
					String jsExecute = "Epg.onDownloadStatusChanged('" + escapeJs(url) + "', " + status + ");";
					JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExecute));
				}
			});
		}
	}
	
	private IOnProgressChangeListener mDownloadProgressListener = new IOnProgressChangeListener() {
		
		@Override
		public void onProgressChange(long currentPosition, long total) {
			jsOnDownloadProgressChanged(currentPosition, total);
		}
	};
	
	private IOnDownLoadStatusChangeListener mDownloadStatusListener = new IOnDownLoadStatusChangeListener() {
		
		@Override
		public void onDownloadStatusChange(String url, int status) {
			jsOnDownloadStatusChangedListener(url, status);
		}
	};
	
	@JavascriptInterface
	public void initLutongOrderUtils() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mLuTongOrderUtils == null) {
						mLuTongOrderUtils = new LuTongOrderUtils(mActivity, BaseConfig.CHANNEL_CODE, mActivity.getPackageName(), mOrderCallback);
						mLuTongOrderUtils.reset();
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void initLutongOrderUtils(final String channelCode, final String packageName) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mLuTongOrderUtils = null;
					mLuTongOrderUtils = new LuTongOrderUtils(mActivity, channelCode, packageName, mOrderCallback);
					mLuTongOrderUtils.reset();
				}
			});
		}
	}
	
	@JavascriptInterface
	public void releaseLutongOrder() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mLuTongOrderUtils != null) {
						mLuTongOrderUtils.release();
					}
				}
			});
		}
	}
	
	/**
	 * This and the order calls below run on the UI thread and do nothing while the helper is null,
	 * for example before the creation posted by init has run.
	 */
	@JavascriptInterface
	public void startLutongCheckPermisson(final String userId) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mLuTongOrderUtils != null) {
						mLuTongOrderUtils.startCheckPermisson(userId);
					}
				}
			});
		}
	}
	
	/**
	 * Runs directly on the calling thread and returns false when no helper exists.
	 */
	@JavascriptInterface
	public boolean isLutongOrdered(String userId) {
		return mLuTongOrderUtils != null ? mLuTongOrderUtils.isOrdered(userId) : false;
	}
	
	@JavascriptInterface
	public void startLutongOrder(final String userId, final String orderType, final int orderCount) {
		if (mActivity != null) {
            // Stored before posting so that startSimpleOrder can later repeat this order with the
            // same arguments.
            this.mUserId = userId; 
            this.mOrderCode = orderType; 
            this.mOrderCount = orderCount; 
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mLuTongOrderUtils != null) {
						mLuTongOrderUtils.startOrder(mActivity, userId, orderType, orderCount);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void getOrderList(final String userId, final int current, final int pageSize) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mLuTongOrderUtils != null) {
						mLuTongOrderUtils.getOrderList(mActivity, userId, current, pageSize);
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void cancelOrder(final String userId) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (mLuTongOrderUtils != null) {
						mLuTongOrderUtils.cancelOrder(mActivity, userId);
					}
				}
			});
		}
	}
	
	private OrderCallback mOrderCallback = new OrderCallback() {

		@Override
		public void onHttpResponse(int command, int responseCode, String responseContent) {
			Log.i("info", "command : " + command + " responseCode : " + responseCode + " responseContent : " + responseContent);
			jsOnHttpOrderResponse(command, responseCode, responseContent);
		}

		@Override
		public void onHttpException(int command, Exception exception) {
			jsOnHttpOrderException(command, exception);
			
		}
	};
	
	/**
	 * Routes replies by command. A 101 reply while a simple check is pending is sent on as 102,
	 * and 102 or 103 replies are sent unchanged; both go after a 1000 ms delay through
	 * mOrderResponseHandler. Any other reply reaches the page at once as Epg.onHttpOrderResponse.
	 */
	private void jsOnHttpOrderResponse(int command, int responseCode, String responseContent) {
		if (command == 101 && mIsDomyChecking) {
			// Cleared here so only the first 101 reply after simpleCheckPermission is rerouted.
			mIsDomyChecking = false;
			
			Message m = new Message();
			m.arg1 = 102;
			m.arg2 = responseCode;
			m.obj = responseContent;
			mOrderResponseHandler.sendMessageDelayed(m, 1000);
			
		} else if (command == 102 || command == 103) {
			Message m = new Message();
			m.arg1 = command;
			m.arg2 = responseCode;
			m.obj = responseContent;
			mOrderResponseHandler.sendMessageDelayed(m, 1000);
			
		} else {
			
			if (mActivity != null) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						String jsExcute = "Epg.onHttpOrderResponse(" + command + ", " + responseCode + ", '" + escapeJs(responseContent) + "');";
						JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExcute));
					}
				});
			}
			
		}
	}

	/**
	 * Created with the default constructor, so it runs on the Looper of the thread that builds
	 * this controller; it only rebuilds the Epg.onHttpOrderResponse call from arg1, arg2 and obj.
	 */
	private Handler mOrderResponseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || mActivity == null) {
				return;
			}
			
			final int command = msg.arg1;
			final int responseCode = msg.arg2;
			final String responseContent = (String) msg.obj;
			
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					String jsExcute = "Epg.onHttpOrderResponse(" + command + ", " + responseCode + ", '" + escapeJs(responseContent) + "');";
					JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExcute));
				}
			});
		}
	};
	
	/**
	 * Same routing as jsOnHttpOrderResponse, but for failures; the page receives
	 * Epg.onHttpOrderException with the exception message, or "unknown" when the exception is
	 * null.
	 */
	private void jsOnHttpOrderException(final int command, final Exception e) {
		if (mActivity != null) {
			if (command == 101 && mIsDomyChecking) {
				mIsDomyChecking = false;
				
				Message m = new Message();
				m.arg1 = 102;
				m.obj = e;
				mOrderExceptionHandler.sendMessageDelayed(m, 1000);
				
			} else if (command == 102 || command == 103) {
				Message m = new Message();
				m.arg1 = command;
				m.obj = e;
				mOrderExceptionHandler.sendMessageDelayed(m, 1000);
				
			} else {
				
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						String message = "unknown";
						if (e != null) {
							message = e.getMessage();
						}
						String jsExcute = "Epg.onHttpOrderException(" + command + ", '" + escapeJs(message) + "');";
						JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExcute));
					}
				});
				
			}
		}
	}
	
	private Handler mOrderExceptionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null || mActivity == null) {
				return;
			}
			
			final int command = msg.arg1;
			final Exception e = (Exception) msg.obj;
			
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					String message = "unknown";
					if (e != null) {
						message = e.getMessage();
					}
					String jsExcute = "Epg.onHttpOrderException(" + command + ", '" + escapeJs(message) + "');";
					JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExcute));
				}
			});
		}
	};
	
	/**
	 * Not a page method; schedules simpleCheckPermission 500 ms later through mSimpleHandler with
	 * message code 1.
	 */
	public void startSimpleCheckPermission() {
		Message m = Message.obtain();
		if (m == null) {
			m = new Message();
		}
		m.what = 1;
		mSimpleHandler.sendMessageDelayed(m, 500);
	}
	
	private void simpleCheckPermission() {
		// Needs a userId remembered by an earlier startLutongOrder; without one nothing is checked
		// and the 101 flag stays off.
		if (mActivity != null && mLuTongOrderUtils != null && mUserId != null) {
			mIsDomyChecking = true;
			mLuTongOrderUtils.startCheckPermisson(mUserId);
		}
	}
	
	public void startSimpleOrder() {
		Message m = Message.obtain();
		if (m == null) {
			m = new Message();
		}
		m.what = 2;
		mSimpleHandler.sendMessageDelayed(m, 500);
	}
	
	private void simpleOrder() {
		// Replays the last startLutongOrder arguments; a count of 0, which is also the starting
		// value, suppresses the order.
		if (mActivity != null && mLuTongOrderUtils != null && mUserId != null && mOrderCode != null && mOrderCount != 0) {
			mLuTongOrderUtils.startOrder(mActivity, mUserId, mOrderCode, mOrderCount);
		}
	}
	
	/**
	 * Dispatches message code 1 to the permission check and code 2 to the order; other codes are
	 * ignored.
	 */
	private Handler mSimpleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
				case 1 : {
					simpleCheckPermission();
					break;
				}
				case 2 : {
					simpleOrder();
					break;
				}
			}
		}
	};

	public LuTongOrderUtils getLutongOrderUtils() {
		return mLuTongOrderUtils;
	}

    @JavascriptInterface
    public String getCAStatus() {
        return mCAStatus;
    }

    @JavascriptInterface
    public String getCAInfo() {
    	if ("anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
	        String CaCardSn = null;
	     
	        try {
	            Class spClass = Class.forName("android.os.SystemProperties");
	            Method spMethod = spClass.getMethod("get", new Class[] {String.class, String.class});
	            Object result = spMethod.invoke(spClass, new Object[] {"persist.sys.IpOta.ScardSn","0"});
	            CaCardSn = (String) result;
	            Log.i("info", "cacarsn is " + CaCardSn);
	        } catch (ClassNotFoundException e) {
	        	e.printStackTrace();
	        } catch (NoSuchMethodException e) {
	        	e.printStackTrace();
	        } catch (IllegalAccessException e) {
	        	e.printStackTrace();
	        } catch (IllegalArgumentException e) {
	        	e.printStackTrace();
	        } catch (InvocationTargetException e) {
	        	e.printStackTrace();
	        }
	        
	        return CaCardSn;
    	}
        
    	return null;
    }

    @JavascriptInterface
    public String getIpAddr() {
    	if ("anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
	    	  String localip = null;
	    	  try {
	    		  Class spClass = Class.forName("android.os.SystemProperties");
	    		  Method spMethod = spClass.getMethod("get", new Class[] {String.class, String.class});
	    		  Object result = spMethod.invoke(spClass, new Object[] {"dhcp.eth0.ipaddress", "0.0.0.0"});
	    		  localip = (String) result;
	    		  Log.i("info", "idAddr is " + localip);
	    	  } catch (ClassNotFoundException e) {
		    	  e.printStackTrace();
		      } catch (NoSuchMethodException e) {
		    	  e.printStackTrace();
		      } catch (IllegalAccessException e) {
		    	  e.printStackTrace();
		      } catch (IllegalArgumentException e) {
		    	  e.printStackTrace();
		      } catch (InvocationTargetException e) {
		    	  e.printStackTrace();
		      }
		      
		      return localip;
	      }
	      
	      return null;
    }

    @JavascriptInterface
    public String getSTBId() {
	    if ("anhui_sarft".equalsIgnoreCase(BaseConfig.CHANNEL_CODE)) {
		    String sn = null;
		    try {
		    	Class spClass = Class.forName("android.os.SystemProperties");
		    	Method spMethod = spClass.getMethod("get", new Class[] {String.class, String.class});
		    	Object result = spMethod.invoke(spClass, new Object[] {"persist.sys.IpOta.Sn", "0"});
		    	sn = (String) result;
		    	Log.i("info", "sn is " + sn);
		    } catch (ClassNotFoundException e) {
		    	e.printStackTrace();
		    } catch (NoSuchMethodException e) {
		    	e.printStackTrace();
		    } catch (IllegalAccessException e) {
		    	e.printStackTrace();
		    } catch (IllegalArgumentException e) {
		    	e.printStackTrace();
		    } catch (InvocationTargetException e) {
		    	e.printStackTrace();
		    }
		        
		    return sn;
	    }
	    
	    return null;
    }
	
    @JavascriptInterface
    public void registNetStatusChangeReceiver() {
        if (mActivity != null && !mIsRegistNetReceiver) {
            mIsRegistNetReceiver = true;
            
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    mActivity.registerReceiver(mNetStatusChangeReceiver, filter);
                }
            });
        }
    }
    
    @JavascriptInterface
    public void unRegistNetStatusChangeReceiver() {
        if (mActivity != null && mIsRegistNetReceiver) {
            mIsRegistNetReceiver = false;
            
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mActivity.unregisterReceiver(mNetStatusChangeReceiver);
                }
            });
        }
    }

    //注册cas状态监听
    @JavascriptInterface
    public void registCASatausChangeReceiver() {
        if (mActivity != null && !mIsRegistCAReceiver) {
            // The first status comes once from the card serial: any value other than null or "0"
            // counts as "ready". Later changes come only from the broadcast.
            String caInfo = getCAInfo();
            if (caInfo != null && !caInfo.equals("0")) { 
                mCAStatus = "ready";
            } else {
                mCAStatus = "removed";
            }
            mIsRegistCAReceiver = true;
            
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("cn.ccdt.provider.notification.cas.scardStatusChanged");
                    mActivity.registerReceiver(mCASatausChangeReceiver, filter);
                }
            });
        }
    }
    
    @JavascriptInterface
    public void unRegistCASatausChangeReceiver() {
        if (mActivity != null && mIsRegistCAReceiver) {
            mIsRegistCAReceiver = false;
            
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mActivity.unregisterReceiver(mCASatausChangeReceiver);
                }
            });
        }
    }

    private BroadcastReceiver mCASatausChangeReceiver = new BroadcastReceiver() {  
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if("cn.ccdt.provider.notification.cas.scardStatusChanged".equalsIgnoreCase(action)) {
                String status = intent.getStringExtra("status");
                if ("ready".equalsIgnoreCase(status)) {
                    mCAStatus = "ready";
                } else if ("removed".equalsIgnoreCase(status)) {
                    mCAStatus = "removed";
                } else if("reversed".equals(status)) {
                    mCAStatus = "reversed";
                }
            }
        }
    };
    
    private BroadcastReceiver mNetStatusChangeReceiver = new BroadcastReceiver() {  
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when the extras carry a Boolean "ethernet_state"; Wi-Fi and connectivity
            // broadcasts without it are ignored.
            if (intent != null && intent.getExtras() != null 
                    && (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                        || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))) {
                Object obj = intent.getExtras().get("ethernet_state");
                if (obj != null && obj instanceof Boolean) {
                    boolean flag = (Boolean)intent.getExtras().get("ethernet_state");
                    if(flag) {
                        jsOnNetStatusChanged(1);
                    } else {
                        jsOnNetStatusChanged(0);
                    }
                }
            }
        }
    };
    
	/**
	 * Sends a keydown of EVENT_NET_ON for 1 or EVENT_NET_OFF for 0, to menuWindow's document when
	 * the page defines menuWindow and otherwise to the main document. It runs on the thread that
	 * delivered the broadcast, which for receivers registered without a Handler is the main
	 * thread.
	 */
	private void jsOnNetStatusChanged(int flag) {
		if (mActivity != null) {
			String jsExcute = null;
			if (flag == 1) {
				jsExcute = "Epg.fireKeyEvent((typeof menuWindow==='undefined')?document:menuWindow.document, 'keydown', 'EVENT_NET_ON');";
			} else if (flag == 0) {
				jsExcute = "Epg.fireKeyEvent((typeof menuWindow==='undefined')?document:menuWindow.document, 'keydown', 'EVENT_NET_OFF');";
			}
			JsCommonUtil.executeOriginalJavaScript(mWebView, JsCommonUtil.getEpgJs(jsExcute));
		}
	}
    
	@JavascriptInterface
	public void setKeyListener(String json){
		Log.i("processJsMethod","收到EPG传入的参数: " + json);
		int code = JsKeyEventUtil.processJsMethod(json);
		if(code != 0){
			Log.i("info", "***********  json格式错误  ---------------------> "+ json);
		}
	}
	
	@JavascriptInterface
    public String getOrderResult(){
		Log.i("info", "将第三方页面传递给apk的orderResult返回给epg: " + JsKeyEventUtil.ORDER_RESULT_CONTENT);
        String url = JsKeyEventUtil.ORDER_RESULT_CONTENT;
        JsKeyEventUtil.reset();
        return url;
    }
}
