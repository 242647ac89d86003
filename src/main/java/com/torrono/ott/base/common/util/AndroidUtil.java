/*
 * Static helpers for an Android app: reading and writing string SharedPreferences, looking up the
 * package version, checking the network type, reading telephony values, reading screen metrics,
 * choosing a writable directory, mapping a URL to a local file saved earlier, and reading text
 * assets. Screen width and height are cached in static fields only by the single-argument getters,
 * and the boolean overloads return those cached values when asked to and when they are positive.
 * getExternalDirPath relies on canCreateNewFile, which probes a directory by creating and then
 * deleting a test file.
 */
package com.torrono.ott.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AndroidUtil {
	/**
	 * Last values measured by getScreenWidth(Activity) and getScreenHeight(Activity); both stay
	 * zero until those methods run.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	/**
	* Reads a preference
	* @param context : the current context
	* @param preferenceName : a unique name for the file to read from. this preference set needs to be defined
	* @param key : the name of the preference
	* @param defaultValue
	* @return the String value of the preference
	* 返回 参数key对应的值。
	**/
	public static String readPreference(Context context, String preferenceName, String key, String defaultValue) {
		// Any null argument returns null rather than defaultValue; defaultValue is returned only
		// when the key is absent.
		String result = null;
		if(key != null && context != null && preferenceName != null){
			SharedPreferences sh = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			result = sh.getString(key, defaultValue);
		}
		return result;
	}
	
	/**
	* writes a user preference so that the application can use the value for future reference
	* @param context : the current context
	* @param preferenceName : the unique name of the preference set
	* @param key : the unique name for the preference
	* @param value : the value of the preference
	* 已key-value的形式，存在preferenceName name上
	**/
	public static void writePreference(Context context, String preferenceName, String key, String value){
		// Unlike readPreference, this method has no null checks; commit writes synchronously, and
		// its boolean result is ignored.
		SharedPreferences sh = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void removePreference(Context context, String preferenceName, String key){
		SharedPreferences sh = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
		editor.remove(key);
		editor.commit();
	}

	public static String getVersionName(Context context) {
		// This value is kept only when getPackageInfo throws NameNotFoundException.
		String result = "1.0.0";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			result = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getVersionCode(Context context){
		// This value is kept only when getPackageInfo throws NameNotFoundException.
		int result = 1;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			result = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	} 
	
	/**
	 * Gets whether the network is available / connected.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return true, if is net on
	 */
	public static boolean isNetOn(Context context) {
		// Wi-Fi, mobile and Ethernet are checked separately, and any one being connected makes the
		// result true; a type that the device lacks yields null and is skipped.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo ethernetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		return (wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())
				|| (ethernetInfo != null && ethernetInfo.isConnected());
	}
	
	/**
	 * Gets whether the active network is mobile apn.
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return true, if is net mobile
	 */
	public static boolean isNetMobile(Context context) {
		boolean result = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				String apn = info.getTypeName();
				// Any active network whose type name is not WIFI counts as mobile, so an active
				// Ethernet link also returns true; having no active network returns false.
				if (!apn.equalsIgnoreCase("WIFI")) {
					result = true;
				}
			}
		}
		return result;
	}
	
	public static boolean isWifi(Context context) {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();        
		// Unlike isNetOn, only the currently active network is considered here.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {          
			result = true;       
		}     
		return result;
	}
	
	/**
	 * Gets the current IMSI.
	 * 
	 * @param con
	 *            the con
	 * 
	 * @return the IMSI
	 */
	public static String getImsi(Context con) {
		// TelephonyManager returns null when the value is unavailable, and these calls need the
		// phone-state permission.
		TelephonyManager telephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getSubscriberId();
	}
	
	/**
	 * Gets the current Phone Number.
	 * 
	 * @param con
	 *            the context
	 * 
	 * @return the Phone Number
	 */
	public static String getPhoneNumber(Context con) {
		TelephonyManager telephonyMgr = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyMgr.getLine1Number();
	}
	
	/**
	 * 获取分辨率
	 * @param act
	 * @return
	 */
	public static int[] getScreenDisplay(Activity act){
		int[] widthHeight = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Index 0 holds the width and index 1 holds the height, both in pixels.
		widthHeight[0] = dm.widthPixels;
		widthHeight[1] = dm.heightPixels;
		return widthHeight;
	}
	
	/**
	 * 获取分辨率宽度
	 * @param act
	 * @return
	 */
	public static int getScreenWidth(Activity act){
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		// The measurement is stored so that the boolean overload can reuse it.
		screenWidth = dpm.widthPixels;
		return screenWidth;
	}
	
	/**
	 * 获取分辨率高度
	 * @param act
	 * @return
	 */
	public static int getScreenHeight(Activity act){
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		screenHeight = dpm.heightPixels;
		return screenHeight;
	}
	
	public static int getScreenWidth(Activity act, boolean isStaticWidth){
		// Example: after getScreenWidth(act) has returned 1920, getScreenWidth(act, true) returns
		// 1920 without measuring again; with false it measures again and refreshes the cache.
		if(screenWidth > 0 && isStaticWidth){
			return screenWidth;
		}else{
			return getScreenWidth(act);
		}
	}
	
	public static int getScreenHeight(Activity act, boolean isStaticHeight){
		if(screenHeight > 0 && isStaticHeight){
			return screenHeight;
		}else{
			return getScreenHeight(act);
		}
	}
	
	public static float getScreenDensity(Activity act){
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.density;
	}
	
	/**
	 * SD卡路径，默认为mnt/sdcard/
	 * @param con
	 * @return
	 */
	public static String getExternalDirPath(Context con){
		// Each later step does one of two things: if the current candidate is null or missing, it
		// tries the next directory; otherwise it tests the current one with canCreateNewFile and
		// drops it on failure. A candidate that passes is tested again at each later step and is
		// carried through to the end.
		String result = "mnt/sdcard/";
		if(con != null){
			File targetFile = new File(result);
			// The first step differs from the rest: when the starting path is missing, the app's
			// Cache folder under /data/data becomes the candidate.
			if(targetFile == null || !targetFile.exists()){
				targetFile =  new File("/data/data/" + con.getPackageName() + "/Cache/");
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			if(targetFile == null || !targetFile.exists()){
				targetFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			if(targetFile == null){
				targetFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			if(targetFile == null){
				targetFile = con.getExternalCacheDir();
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			if(targetFile == null){
				targetFile = Environment.getExternalStorageDirectory();
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			if(targetFile == null){
				targetFile = Environment.getDownloadCacheDirectory();
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			if(targetFile == null){
				targetFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			// A candidate assigned in this last step is only checked for existence below and is
			// never probed for writability.
			if(targetFile == null){
				targetFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			}else if(!canCreateNewFile(targetFile)){
				targetFile = null;
			}
			
			// The chosen path always ends with a slash, so callers can append a file name
			// directly.
			if(targetFile != null && targetFile.exists()){
				result = targetFile.getAbsolutePath();
				if(!result.endsWith("/")){
					result += "/";
				}
			}else{
				// When every candidate has failed, the path Android/data/<package>/cache/ under
				// external storage is returned without checking that it exists.
				result = Environment.getExternalStorageDirectory().getAbsolutePath();
				if(result != null && !result.endsWith("/")){
					result += "/";
				}
				result = result + "Android/data/"+con.getPackageName() + "/cache" + File.separator;
			}
		}
		return result;
	}
	
	/**检测是否可以在该目录下创建新文件*/
	private static boolean canCreateNewFile(File targetFile){
		// Returns true only if a probe file can be created and then seen on disk; the probe is
		// deleted afterwards, and an IOException yields false.
		boolean result = false;
		if(targetFile != null){
			// The directory's own read and write bits are set first, and the results of these
			// calls are ignored.
			targetFile.setWritable(true);
			targetFile.setReadable(true);
			String fatherPath = targetFile.getAbsolutePath();
			String fileName = "ott_911_test.txt";
			if(fatherPath.endsWith("/")){
				fatherPath = fatherPath +fileName;
			}else{
				fatherPath = fatherPath+ "/" + fileName;
			}
			File file = new File(fatherPath);
			try {
				file.createNewFile();
				if(file != null && file.exists()){
					file.delete();
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**若本地目录中已有同名文件，则返回本地路径，否则返回原url*/
	public static String getRelocatedPlayUrl(String originUrl, String dirPath){
		// Example: originUrl "a/b/Clip.mp4" with dirPath "/sdcard/v" holding "clip.MP4" returns
		// "/sdcard/v/clip.MP4", using the name as it is stored on disk.
		String result = originUrl;
		if(originUrl != null && dirPath != null){
			File fileDirPath = new File(dirPath);
			if(fileDirPath != null && fileDirPath.exists()){
				int lastIndex = originUrl.lastIndexOf('/');
				if(lastIndex != -1){
					final String fileName = originUrl.substring(lastIndex + 1);
					FilenameFilter fileterFile = new FilenameFilter(){

						@Override
						public boolean accept(File dir, String filename) {
							// The name match ignores case; if several files match, only the first
							// one returned by list is used.
							if(filename != null && filename.equalsIgnoreCase(fileName)){
								return true;
							}
							return false;
						}
						
					};
					// list returns null on an I/O error or when the path is not a directory, and
					// both cases leave the URL unchanged.
					String[] names = fileDirPath.list(fileterFile);
					if(names != null && names.length > 0){
						if(dirPath.endsWith("/")){
							result = dirPath + names[0];
						}else{
							result = dirPath + "/" + names[0];
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 手机内部存储总大小
	 * */
	private static long getEnvironmentSize() {
		File file = Environment.getDataDirectory();
		String path = file.getPath();
		StatFs statFs = new StatFs(path);
		// Both factors are widened to long before multiplying, so 4096-byte blocks times 1,000,000
		// blocks gives 4,096,000,000 bytes without int overflow.
		long blockSize = statFs.getBlockSize();
		long totalBlocks = statFs.getBlockCount();
		return blockSize * totalBlocks;
	}
	
	/**
	 * APK里的txt转为String
	 * @return
	 */
	public static String loadAssetText(Resources res, String path) {
		AssetManager am = res.getAssets();
		StringBuffer stringBuffer = new StringBuffer();
		InputStream inputStream = null;
		try {
			inputStream = am.open(path);
			// The reader uses the platform default charset, and each line gets a trailing newline,
			// so text with CRLF line endings comes back with LF only.
			InputStreamReader streamReader = new InputStreamReader(inputStream);
			BufferedReader bufReader = new BufferedReader(streamReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				stringBuffer.append(line + "\n");
		} catch (IOException e) {
			// Any read failure discards the partial text, and the method then returns an empty
			// string.
			stringBuffer.setLength(0);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return stringBuffer.toString();
	}
}
