/*
 * Static helpers for SharedPreferences strings, package version lookup, network and telephony
 * queries, screen metrics, asset text and a JSON-object check. The methods share no state; most
 * take a Context or Activity and query the matching Android service directly on each call.
 */
package com.torrono.ott.base.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torrono.ott.base.common.util.AndroidUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommonUtil {

	/**
	 * Returns the stored string, or deValue when the key is absent; returns null, not deValue,
	 * when the context, file name or key is null.
	 */
	public static String readPreference(Context context, String filePath, String key, String deValue) {

		String result = null;
		
		if (key != null && context != null && filePath != null) {
			SharedPreferences sh = context.getSharedPreferences(filePath, Context.MODE_PRIVATE);
			result = sh.getString(key, deValue);
		}
		
		return result;
	}

	/**
	 * 向preferences中写入数据
	 * @param context
	 * @param filePath
	 * @param key
	 * @param value
	 */
	public static void writePreference(Context context, String filePath, String key, String value) {
		// Unlike readPreference, no argument is null-checked; commit() writes synchronously before
		// returning.
		SharedPreferences sh = context.getSharedPreferences(filePath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 从preferences中删除数据
	 * @param context
	 * @param filePath
	 * @param key
	 */
	public static void removePreference(Context context, String filePath, String key) {
		// commit() blocks until the removal is written.
		SharedPreferences sh = context.getSharedPreferences(filePath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Falls back to "1.0.0" only when the package manager cannot find this app's own package.
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName = "1.0.0";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * Falls back to 1 on the same lookup failure.
	 */
	public static int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		int versionCode = 1;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;

	}

	/**
	 * Wi-Fi, mobile or Ethernet connected, as AndroidUtil.isNetOn reports it.
	 */
	public static boolean isNetOn(Context context){
		return AndroidUtil.isNetOn(context);
	}
	
	/**
	 * Any active network whose type name is not WIFI counts as mobile, so an Ethernet connection
	 * also returns true; no active network gives false.
	 */
	public static boolean isNetMobile(Context context) {
		boolean netMobile = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != conn) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if ((null != info) && !info.getTypeName().equalsIgnoreCase("WIFI")) {
				netMobile = true;
			}
		}

		return netMobile;
	}

	/**
	 * Unlike isNetMobile, this compares the type constant rather than the name and does not
	 * null-check the connectivity service.
	 */
	public static boolean isWifi(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}

	public static String getImsi(Context context) {
		
		// getSubscriberId and getLine1Number need the phone-state permission and may return null,
		// which both methods pass straight through.
		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String myImsi = telephonyMgr.getSubscriberId();
		return myImsi;
	}
	
	public static String getPhoneNumber(Context context){
		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String mtype = telephonyMgr.getLine1Number();        
		return mtype;
	}
	
	/*
	 * 以长度为2的int数组返回屏幕宽高
	 */
	public static int[] getScreenDisplay(Activity act) {
		int[] widthHeight = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthHeight[0] = dm.widthPixels;
		widthHeight[1] = dm.heightPixels;
		return widthHeight;
	}
	
	
	/**
	 * Each call fills a fresh DisplayMetrics; getScreenDisplay returns both sizes from one lookup.
	 */
	public static int getScreenWidth(Activity act){
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.widthPixels;
	}
	
	public static int getScreenHeight(Activity act){
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.heightPixels;
	}

	/*
	 * 获取Activity的屏幕密度
	 */
	public static float getScreenDensity(Activity act) {

		// density is the scale from dp to pixels; for example, 2.0 means 1 dp spans 2 pixels.
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.density;

	}

	/**
	 * Total bytes of the data partition, as block count times block size; for example, 1,000,000
	 * blocks of 4096 bytes give 4,096,000,000. Both values are held as long, so the product does
	 * not overflow int.
	 */
	@SuppressWarnings("unused")
	private static long getEnvironmentSize() {

		File localFile = Environment.getDataDirectory();
		String str = localFile.getPath();
		StatFs localStatFs = new StatFs(str);
		long l2 = localStatFs.getBlockSize();
		long l3 = localStatFs.getBlockCount();
		long l1 = l3 * l2;
		return l1;

	}

	/**
	 * Reads an asset as text through AndroidUtil.loadAssetText: every line ends with "\n", and a
	 * read failure gives "".
	 */
	public static String loadAssetText(Resources res, String path) {
		return AndroidUtil.loadAssetText(res, path);
	}
	
	/**
	 * True only for text that parses as a JSON object. Array text such as [1,2], plain text and
	 * null all give false, and each failed parse prints a stack trace.
	 */
	public static boolean isJson(String content) {
		
		boolean isJson = false;
		
		if (content != null) {

			try {
				new JSONObject(content);
				isJson = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return isJson;
	}
	
}
