/*
 * Records the build's channel code from manifest meta-data into preferences when the process
 * starts. For some channels it also gets a device serial from a vendor SDK or a content provider,
 * and for channel J0140014 it registers a Home-key receiver. It then builds the shared OkHttp
 * client, whose interceptor adds identity headers read from those same preferences each time a
 * request is sent. Static accessors lazily open one greenDAO database and session that the whole
 * app shares.
 */
package com.chinamobile.hestudy.app;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.talletra.serianumber.ChannelCode;
import com.talletra.serianumber.ChannelInit;
import com.talletra.serianumber.LoginManger;
import com.talletra.serianumber.SeriaNumber;
import com.chinamobile.hestudy.db.DaoMaster;
import com.chinamobile.hestudy.db.DaoSession;
import com.chinamobile.hestudy.utils.LogUtil;
import com.chinamobile.hestudy.utils.StringTools;
import com.chinamobile.hestudy.utils.ToastUtil;
import com.chinamobile.hestudy.utils.Utils;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.log.LoggerInterceptor;
import com.letv.tvos.paysdk.LetvPay;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainApplication extends Application {

	/**
	 * Process-wide singletons, created on the first call to getDaoMaster or getDaoSession rather
	 * than in onCreate.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	/**
	 * Assigned before initData runs so code called during initialization can already use
	 * getMainApplication, as getHW does.
	 */
	private static MainApplication mainApplication;
	private SystemHomeReciever mSystemHomeReciever;
	/**
	 * Set by storeChannelCode from meta-data; while it is null, every channel comparison in
	 * initSer and registerSystemHomeReciever is false.
	 */
	private String channelCode;
	/**
	 * Maps a channel code to its channel version name; storeChannelCode looks the current code up
	 * here to fill channel_version_key.
	 */
	public final Map<String, String> CHANNEL_MAP = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		mainApplication = this;
		initData();
	}


	/**
	 * Order matters: the map must be filled before storeChannelCode looks codes up, and initSer
	 * and the receiver registration read the channelCode it sets. The result of getSerialNumber is
	 * not kept here.
	 */
	public void initData(){
		initCHANNELMAP();
		storeChannelCode();
		initSer();
		getSerialNumber();
		registerSystemHomeReciever();
		initOkhttp();
		ChannelInit channelInit = new ChannelInit();
		channelInit.initApplication(this);
		LoginManger.init(mainApplication);
	}

	public void initCHANNELMAP(){
		// Clearing first makes a repeated call rebuild the same table instead of piling up
		// entries.
		if (CHANNEL_MAP != null) {
			CHANNEL_MAP.clear();
		}
		/**
		 * 初始化全部所需渠道的渠道代码
		 *
		 */
		CHANNEL_MAP.put("J0030061", "letv");
		CHANNEL_MAP.put("J0030064", "bestv");
		CHANNEL_MAP.put("M7530006", "jit");
		CHANNEL_MAP.put("J003002E", "Haier");
		CHANNEL_MAP.put("J0140000", "GK");
		CHANNEL_MAP.put("J0140001", "ZJJK");
		CHANNEL_MAP.put("J0140002", "fuj");
		CHANNEL_MAP.put("J0140005", "guangx");
		CHANNEL_MAP.put("J0140006", "shangh");
		CHANNEL_MAP.put("J0140007", "beij");
		CHANNEL_MAP.put("J0140008", "qingh");
		CHANNEL_MAP.put("J0140009", "yunn");
		CHANNEL_MAP.put("J0140010", "shanx");
		CHANNEL_MAP.put("J0140011", "gans");
		CHANNEL_MAP.put("J0140012", "anh");
		CHANNEL_MAP.put("J0140016", "shand");
		CHANNEL_MAP.put("J0140017","shanxi");
		CHANNEL_MAP.put("J0140014", "mobilebox");
		CHANNEL_MAP.put("J0140018", "jiangsu");
		CHANNEL_MAP.put("J0140019", "hubei");
		CHANNEL_MAP.put("J0030065", "Alitv");
		CHANNEL_MAP.put("J0030066", "MITV");
		CHANNEL_MAP.put("J0210007", "wasu");
		CHANNEL_MAP.put("J0140003", "sic");
		CHANNEL_MAP.put("J0140020", "henan");
		CHANNEL_MAP.put("J0140022", "kangjia");
		CHANNEL_MAP.put("J0140023", "miguhezi");
		CHANNEL_MAP.put("J003009U", "qipo");
		CHANNEL_MAP.put("J003009V", "shafa");
		CHANNEL_MAP.put("J003009W", "huanshi");
		CHANNEL_MAP.put("J003009T", "dangbei");
		CHANNEL_MAP.put("J003009S", "mifeng");
		CHANNEL_MAP.put("J002001F", "mgxtwww");
	}

	/**
	 * Builds the client once and hands it to OkHttpUtils, with 60-second connect and read
	 * timeouts. Cookies are persisted in SharedPreferences, so they outlive the process.
	 */
	public void initOkhttp() {
		Log.e("jsx=initOkhttp", "" + AppPreference.getString(getApplicationContext(), "channel_sn_key"));
		ClearableCookieJar cookieJar1 = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext()));


		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(60000L, TimeUnit.MILLISECONDS)
				.readTimeout(60000L, TimeUnit.MILLISECONDS)
				.addInterceptor(new LoggerInterceptor("hestudy", true){
					// Runs for every request, so the headers are rebuilt from preferences each
					// time. A user_id or tokenId stored after login therefore applies to the next
					// call without rebuilding the client.
					@Override
					public Response intercept(Interceptor.Chain chain) throws IOException {
						Request request;
						// Channel J0140014 sends a fixed X-Channel-Code instead of the ChannelCode
						// value, and J0210007 adds a tvId header. Every other channel gets the
						// common set.
						if (AppPreference.getString(getApplicationContext(), "channel_code_key", "").equals("J0140014")) {
							request = chain.request().newBuilder()
									.addHeader("Client-Agent", getClientAgent(getApplicationContext()))
									.addHeader("APIVersion", "2.9")
									.addHeader("Content-Type", "application/json")
									.addHeader("ClientHash", encryptClientHash(AppPreference.getString(getApplicationContext(), "user_id",""),getApplicationContext()))
									.addHeader("terminalUniqueId", AppPreference.getString(getApplicationContext(), "channel_sn_key",""))
									.addHeader("user-id", AppPreference.getString(getApplicationContext(), "user_id",""))
									.addHeader("tokenId", AppPreference.getString(getApplicationContext(), "tokenId",""))
									.addHeader("X-Channel-Code", "jiaoyuvod")
									.addHeader("sub_version", ChannelCode.ChannelVersionByPre(getApplicationContext()))
									.build();
						}else if (AppPreference.getString(getApplicationContext(), "channel_code_key", "").equals("J0210007")) {
							request = chain.request().newBuilder()
									.addHeader("Client-Agent", getClientAgent(getApplicationContext()))
									.addHeader("APIVersion", "2.9")
									.addHeader("Content-Type", "application/json")
									.addHeader("ClientHash", encryptClientHash(AppPreference.getString(getApplicationContext(), "user_id",""),getApplicationContext()))
									.addHeader("terminalUniqueId", AppPreference.getString(getApplicationContext(), "channel_sn_key",""))
									.addHeader("user-id", AppPreference.getString(getApplicationContext(), "user_id",""))
									.addHeader("tokenId", AppPreference.getString(getApplicationContext(), "tokenId",""))
									.addHeader("X-Channel-Code", ChannelCode.ChannelCodeByPre(getApplicationContext()))
									.addHeader("sub_version", ChannelCode.ChannelVersionByPre(getApplicationContext()))
									.addHeader("tvId", AppPreference.getString(getApplicationContext(),AppConstant.TVID,""))
									.build();
						}else {
							request = chain.request().newBuilder()
									.addHeader("Client-Agent", getClientAgent(getApplicationContext()))
									.addHeader("APIVersion", "2.9")
									.addHeader("Content-Type", "application/json")
									.addHeader("ClientHash", encryptClientHash(AppPreference.getString(getApplicationContext(), "user_id",""),getApplicationContext()))
									.addHeader("terminalUniqueId", AppPreference.getString(getApplicationContext(), "channel_sn_key",""))
									.addHeader("user-id", AppPreference.getString(getApplicationContext(), "user_id",""))
									.addHeader("tokenId", AppPreference.getString(getApplicationContext(), "tokenId",""))
									.addHeader("X-Channel-Code", ChannelCode.ChannelCodeByPre(getApplicationContext()))
									.addHeader("sub_version", ChannelCode.ChannelVersionByPre(getApplicationContext()))
									.build();
						}
						// The parent LoggerInterceptor's logging is called explicitly because this
						// override replaces its intercept.
						super.logForRequest(request);
						return super.logForResponse(chain.proceed(request));
					}
				})
				.cookieJar(cookieJar1)
				.build();
		OkHttpUtils.initClient(okHttpClient);
	}

	public static synchronized MainApplication getMainApplication() {
		return mainApplication;
	}


	/**
	 * 获取渠道号
	 */
	public void storeChannelCode() {
		// 获取在Application中指定的meta-data
		// 获取渠道名并存储
		channelCode = StringTools.getAppMetaData(this, "UMENG_CHANNEL");
		// Empty meta-data leaves the global and the stored preferences untouched, so values from
		// an earlier run stay.
		if (!StringTools.isEmpty(channelCode)) {
			AppConstant.GLOBAL_CHANNEL_CODE = channelCode;
			LogUtil.e("jsx=channelCode---------", channelCode+"=c");
			LogUtil.e("CHANNEL_MAP.get(channelCode)---------" + CHANNEL_MAP.get(channelCode));
			AppPreference.putString(this, "channel_code_key",channelCode);
			// Example: code J0030061 stores version "letv". An unlisted code stores an empty
			// version, so a stale one is not left behind.
			if (CHANNEL_MAP.containsKey(channelCode)) {
				AppPreference.putString(this,"channel_version_key",CHANNEL_MAP.get(channelCode));
			}else{
				AppPreference.putString(this,"channel_version_key","");
			}
		}
	}

	/**注册系统 Home 广播**/
	private void registerSystemHomeReciever() {
		// The receiver instance is reused if it already exists, so the re-register in onLowMemory
		// does not create a second one.
		if ("J0140014".equals(channelCode)) {
			if (mSystemHomeReciever == null)
				mSystemHomeReciever = new SystemHomeReciever();
			IntentFilter homeIntentFilter = new IntentFilter();
			homeIntentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
			registerReceiver(mSystemHomeReciever, homeIntentFilter);
		}
	}

	/**应用客户端标识**/
	private String getClientAgent(Context context) {
		// Example: version 1.2.0 on a 1920x1080 screen running Android 9 gives
		// "V1.2.0/1920*1080/ott_9".
		StringBuilder sb = new StringBuilder().append("V")
				.append(Utils.getAppVersionName(context)).append("/")
				.append(Utils.getScreenSize().first).append("*")
				.append(Utils.getScreenSize().second).append("/")
				.append("ott_").append(Build.VERSION.RELEASE);
		return sb.toString();
	}

	/**加密做验证**/
	public String getClientHash(Context context) {
		// The same value the interceptor sends as the ClientHash header.
		String clientHash = encryptClientHash(AppPreference.getString(context, "user_id", ""),context);
		return clientHash;
	}

	public String getUserId(Context context) {
		String userId = AppPreference.getString(context, "user_id", "");
		return userId;
	}

	/**不同加密方式**/
	public String encryptClientHash(String userId,Context context) {
		String result = null;
		String clientVersion = "V"+ Utils.getAppVersionName(context);
		String fixedStr = "YOUR_CLIENT_HASH_SALT";
		String s = clientVersion + userId + fixedStr;
		s = Utils.Md5(s);
		try {
			 result = Base64.encodeToString(s.getBytes("UTF-8"),Base64.DEFAULT).replace("\n", "");
			 Log.e("jsx=base64.toString()=",result.toString()+"");
			 Log.e("chinamobile",result.toString()+"");
			 return result.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/***加密密码**/
	public String encryptPassword(String psw) {
		String result = null;
		try {
			result = Base64.encodeToString(psw.getBytes("UTF-8"),Base64.DEFAULT).replace("\n", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 得到一个daoMaster对象 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
					context, "plays-db", null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;

	}

	/** 得到一个daoSession对象 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	/**
	 * Delegates to SeriaNumber for the serial of the current channel.
	 */
	public String getSerialNumber(){
		SeriaNumber seriaNumber =new SeriaNumber();
		return seriaNumber.getSeriaNumberFromChannel(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		try{
			// unregisterReceiver throws if the receiver was never registered; the catch ignores
			// any exception so shutdown goes on.
			if (mSystemHomeReciever != null) {
				unregisterReceiver(mSystemHomeReciever);
			}
		}
		catch (Exception e) {
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try{
			// Unregisters the receiver and registers the same instance again.
			if (mSystemHomeReciever != null) {
				unregisterReceiver(mSystemHomeReciever);
				registerSystemHomeReciever();
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * channelCode decides which SDK or provider fills channel_sn_key; other channels do not set it
	 * here.
	 */
	private void initSer(){
		if("J0030061".equals(channelCode))
		{
			String serialId = LetvPay.getUniqueId(this);
			// If the SDK gives no id or an all-zero MAC, a fixed fallback serial is stored and the
			// user is asked to enable Wi-Fi.
			if(serialId==null || serialId.equals("") || serialId.equals("00:00:00:00:00:00")){
				ToastUtil.showLongToast(getApplicationContext(),"为了不影响您的操作,在您使用有线网络的情况下,请开启您的Wifi!");
				AppPreference.putString(this, "channel_sn_key","AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH");
			}else{
				// Example: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFFJ003006101010101letv".
				serialId = serialId.replace(":","");
				serialId += "J0030061"+"01010101"+"letv";
				AppPreference.putString(this, "channel_sn_key",serialId);
			}
		}else if("J0140016".equals(channelCode))
		{
			// Tries the stbconfig provider first and the launcher provider only if that found
			// nothing; if both fail, a toast is shown. Each getter stores the fallback serial on
			// an empty cursor, so a later success overwrites it.
			boolean zx = false;
			boolean hw = getHW();
			if(!hw) {
				zx= getZX();
				if (!zx) {
					ToastUtil.showToast(mainApplication, "获取盒子ContentProvider数据失败");
				}
			}
		}else if("J0140012".equals(channelCode))
		{
			getSNForQuery("content://cn.10086.provider.launcher/authentication/login_info", "InfoValue", "channel_sn_key");
		}
	}

	/**
	 * Each row overwrites the same preference, so the last row wins. For J0140012, only the text
	 * between <UserID> and </UserID> is kept, with +8 skipping the opening tag:
	 * "<UserID>abc</UserID>" gives "abc". A null or empty cursor stores the fallback serial.
	 */
	private void getSNForQuery(String authority, String column, String perferenceKey){
		Uri mUri = Uri.parse(authority);
		Cursor mCursor = getContentResolver().query(mUri, null, null, null, null);
		if (mCursor != null && mCursor.getCount() > 0) {
			while (mCursor.moveToNext()){
				String serialNum = mCursor.getString(mCursor.getColumnIndex(column));
				if ("channel_sn_key".equals(perferenceKey) && "J0140012".equals(channelCode)) {
					serialNum = serialNum.substring(serialNum.indexOf("<UserID>")+ 8, serialNum.indexOf("</UserID>"));
				}
				AppPreference.putString(this, perferenceKey, serialNum);
			}
		}else {
			AppPreference.putString(this, perferenceKey, "AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH");
		}
		if (mCursor != null) {
			mCursor.close();
		}
	}

	/**
	 * Reads only the first row of login_info and stores the UserID element from its InfoValue.
	 * Returns true only when a serial was stored.
	 */
	private boolean getZX(){
		Uri uri = Uri.parse("content://cn.10086.provider.launcher/authentication/login_info");
		Cursor mCursor = getContentResolver().query(uri, null, null, null, null);
		boolean haveCursor = false;
		if (mCursor != null && mCursor.getCount() > 0) {
			if (mCursor.moveToNext()){
				String serialNum = mCursor.getString(mCursor.getColumnIndex("InfoValue"));
				serialNum = serialNum.substring(serialNum.indexOf("<UserID>")+ 8, serialNum.indexOf("</UserID>"));
				AppPreference.putString(this, "channel_sn_key", serialNum);
				haveCursor = true;
			}else {
				mCursor.close();
			}
		}else {
			AppPreference.putString(this, "channel_sn_key", "AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH");
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return haveCursor;
	}

	/**
	 * Stores the value column of the first IPTV_USER row as channel_sn_key and returns true when
	 * it did.
	 */
	private boolean getHW(){
		Uri uri = Uri.parse("content://stbconfig/authentication/IPTV_USER");
		Cursor mCursor = getMainApplication().getContentResolver().query(uri, null, null, null, null);
		boolean haveCursor = false;
		if (mCursor != null && mCursor.getCount() > 0) {
			if (mCursor.moveToNext()){
				String serialNum = mCursor.getString(mCursor.getColumnIndex("value"));
				AppPreference.putString(this, "channel_sn_key", serialNum);
				haveCursor = true;
			}else {
				mCursor.close();
			}
		}else {
			AppPreference.putString(this, "channel_sn_key", "AAAABBBBCCCCDDDDEEEEFFFFGGGGHHHH");
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return haveCursor;
	}
}
