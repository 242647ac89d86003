/*
 * Reads and writes app settings and the logged-in user's session in two SharedPreferences files.
 * Most methods use the "lemon" file, which clear() wipes; the saved account list lives in
 * "lemon_plus", which clear() leaves alone, so remembered accounts survive it. Login state is
 * simply whether a user id is stored, so saveUser sets it and clear() removes it. saveUser also
 * copies the user to a content provider through UtilsPlus.
 */
package com.chinamobile.hestudy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.hestudy.App;
import com.chinamobile.hestudy.model.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Description: 存储一些配置信息，使用sharedpreferences类
 *
 *
 */
public class PreferenceUtils {

    public static final String USER_KEY = "user_key";
    public static final String USER_ID = "user_id";
    public static final String TID = "tid";
    public static final String TOKEN_ID = "tokenId";
    public static final String NICKNAME = "nickname";
    public static final String HEADER_URL = "headPic";
    public static final String MSISDN = "msisdn";
    public static final String PAY_PHONE = "payMsisdn";
    public static final String OPEN_NAME = "user_mobile";
    public static final String OPEN_TOKEN = "user_token";
    public static final String PROVINCEID = "provinceId";
    public static final String GRADEID = "gradeId";
    public static final String SECTIONID = "sectionId";
    public static final String PROVINCE_NAME = "province_name";
    public static final String GRADE_NAME = "grade_name";
    public static final String SECTION_NAME = "section_name";
    public static final String COLLECT_FIRST = "collect_first";
    public static final String STUDENT_BACK = "student_back";
    public static final String LAUNCH_PIC = "launch_pic";
    public static final String LAUNCH_URL = "launch_url";


    private static SharedPreferences getPreferences() {
        return App.context.getSharedPreferences("lemon", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferencesUnClear() {
        return App.context.getSharedPreferences("lemon_plus", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        SharedPreferences preferences = getPreferences();
        // A missing key reads as an empty string, which is what isLogin tests for.
        return preferences.getString(key, "");
    }

    public static void add(String key, String value) {
        SharedPreferences preferences = getPreferences();
        // apply writes to disk asynchronously, but the new value is visible to the next get at
        // once.
        preferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        SharedPreferences preferences = getPreferences();
        preferences.edit().remove(key).apply();
    }

    public static void saveUser(UserInfo userInfo) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Copies field by field; userInfo and its user must be non-null, or this throws before
        // anything is applied.
        editor.putString(USER_ID, userInfo.user.userId);
        editor.putString(TID, userInfo.tId);
        editor.putString(TOKEN_ID, userInfo.tokenId);
        editor.putString(NICKNAME, userInfo.user.nickname);
        editor.putString(PAY_PHONE, userInfo.user.payMsisdn);
        editor.putString(HEADER_URL, userInfo.user.headPicUrl);
        editor.putString(MSISDN, userInfo.user.msisdn);
        // OPEN_NAME and OPEN_TOKEN receive the same user id and token id as USER_ID and TOKEN_ID,
        // kept under a second pair of key names.
        editor.putString(OPEN_NAME, userInfo.user.userId);
        editor.putString(OPEN_TOKEN, userInfo.tokenId);
        editor.apply();
        // After the local write, the same user plus the device id goes to the content provider; a
        // failed query there is only printed, so the local save still stands.
        UtilsPlus.saveToProvider(userInfo, Utils.getDeviceId());
    }

    public static void saveAccount(String userName, String password) {
        // 保存用户名和密码
        String account = String.format("%s|%s", userName, password);
        JsonArray array = getAllAccount();
        for (JsonElement element : array) {
            // Only the part before the first | is compared with userName.
            String accountName = element.getAsString().split("\\|")[0];
            if (userName.equals(accountName)) {
                // Drops the earlier entry for this name; the break is required because the loop is
                // iterating the same array it just changed.
                array.remove(element);
                break;
            }
        }
        // Appending after the removal keeps at most one entry per name, with the most recently
        // saved account last. Example: [a|1, b|2] saving a with 3 gives [b|2, a|3].
        array.add(account);
        SharedPreferences preferences = getPreferencesUnClear();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_KEY, array.toString());
        editor.apply();
    }

    public static JsonArray getAllAccount() {
        SharedPreferences preferences = getPreferencesUnClear();
        String json = preferences.getString(USER_KEY, "");
        // A missing or empty value gives a new empty array; stored text that is not a JSON array
        // makes parsing throw.
        return TextUtils.isEmpty(json) ? new JsonArray() : new JsonParser()
                .parse(json).getAsJsonArray();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(get(USER_ID));
    }

    public static void clear() {
        // Removes every key in the main file, including user id and tokens, so isLogin turns
        // false; ints and booleans stored through putInt and putBoolean are lost too.
        getPreferences().edit().clear().apply();
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        // -1 marks a key that was never stored.
        return getPreferences().getInt(key, -1);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean b) {
        return getPreferences().getBoolean(key, b);
    }
}
