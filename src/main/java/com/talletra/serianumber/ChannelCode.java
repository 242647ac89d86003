/*
 * Static helpers that return the saved channel code and channel version from AppPreference, or an
 * empty string when none is saved.
 */
package com.talletra.serianumber;

import android.content.Context;

import com.chinamobile.hestudy.app.AppPreference;

public class ChannelCode {

	public static String ChannelCodeByPre(Context context){
		return AppPreference.getString(context, "channel_code_key", "");
    }
	public static String ChannelVersionByPre(Context context){
		return AppPreference.getString(context, "channel_version_key", "");
    }
}
