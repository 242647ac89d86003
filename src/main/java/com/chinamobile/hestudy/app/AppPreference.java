/*
 * Wraps the private "hestudy" SharedPreferences file. It reads and writes string values, stores a
 * login response through one editor, and removes the user keys on logout. Login state comes only
 * from whether user_id is non-empty, so logout, which removes that key, makes isLogin false.
 */
package com.chinamobile.hestudy.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.hestudy.bean.UserLoginBean;
import com.chinamobile.hestudy.bean.UserInfoBean;

/**
 * 偏好设置：渠道信息和登录用户的信息
 */
public class AppPreference {

    /**
     * 登录时保存的用户信息，退出登录时清除
     */
    private static final String[] USER_KEYS = {"user_id", "payMsisdn", "tokenId", "tid", "msisdn", "headPic", "nickname"};

    private static SharedPreferences get(Context context) {
        // Every helper opens the same file by this name, so all of them see the same values.
        return context.getSharedPreferences("hestudy", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", not null, which is why isLogin can call isEmpty directly.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean isLogin(Context context) {
        return !getString(context, "user_id").isEmpty();
    }

    /**
     * 保存登录返回的用户信息，没有返回的项保留原值（付费手机号没有时清空）
     */
    public static void SaveUserData(UserLoginBean bean, Context context) {
        UserInfoBean user = bean.getUserInfo();
        // All puts go into one editor and a single apply, so readers see either none or all of the
        // login data.
        SharedPreferences.Editor editor = get(context).edit();
        putIfSet(editor, "user_id", user.getUserId());
        editor.putString("payMsisdn", user.getPayMsisdn() == null ? "" : user.getPayMsisdn());
        putIfSet(editor, "tokenId", bean.getTokenId());
        putIfSet(editor, "tid", bean.getTId());
        putIfSet(editor, "msisdn", user.getMsisdn());
        putIfSet(editor, "headPic", user.getHeadPicUrl());
        putIfSet(editor, "nickname", user.getNickname());
        editor.apply();
    }

    private static void putIfSet(SharedPreferences.Editor editor, String key, String value) {
        if (value != null) {
            editor.putString(key, value);
        }
    }

    public static void logout(Context context) {
        SharedPreferences.Editor editor = get(context).edit();
        // These keys must match those written in SaveUserData; a user key missing from USER_KEYS
        // survives logout.
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
