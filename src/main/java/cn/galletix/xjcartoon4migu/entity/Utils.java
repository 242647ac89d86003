/*
 * Reads the stored user id, token and STB values from the private preference file "lemon",
 * returning an empty string when a key is absent. It also converts between dp and pixels, capping
 * the density used for dp-to-pixel conversion.
 */
package cn.galletix.xjcartoon4migu.entity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

public class Utils {

	private static final String FILE_NAME = "lemon";
	private static final String USER_ID = "user_mobile";
	private static final String USER_TOKEN = "user_token";
	private static final String USER_STB = "channel_sn_key";

	public static String getUserId(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		return mySharedPreferences.getString(USER_ID, "");
	}

	public static String getToken(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		return mySharedPreferences.getString(USER_TOKEN, "");
	}

	public static String getSTB(Context context) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				FILE_NAME, Activity.MODE_PRIVATE);
		return mySharedPreferences.getString(USER_STB, "");

	}

	// Density is capped by the screen height relative to a 720px baseline
	public static int dip2px(Activity context, float dipValue) {
		// Example: density 2.0 on a 1080px-high display gives compact 1.5, so scale becomes 1.5
		// and a dipValue of 10 yields (int)(15 + 0.5) = 15.
		float scale = context.getResources().getDisplayMetrics().density;
		WindowManager wm = context.getWindowManager();
		int oh = wm.getDefaultDisplay().getHeight();
		float compact = (float) oh / (float) 720;
		scale = scale < compact ? scale : compact;
		// Adding 0.5 before the int cast rounds half up for positive values instead of truncating.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Uses the raw density with no height cap, so it is not an exact inverse of dip2px on screens
	 * taller than the density suggests; e.g. 30px at density 2.0 gives (int)(15 + 0.5) = 15.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
