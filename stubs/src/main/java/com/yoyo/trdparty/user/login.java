package com.yoyo.trdparty.user;

import android.content.Context;
import android.provider.Settings;

/**
 * Stands in for the TV maker's sign-in SDK (com.yoyo.trdparty.user.login), which answers the box
 * account's state and phone number as JSON. No account is signed in here: the state is "-1" (not
 * signed in) and the phone is empty. The device id is the system's Android id.
 */
public class login {

    public static String querylogin(Context context) {
        return "{\"state\":\"-1\"}";
    }

    public static String queryPhone(Context context) {
        return "{\"phone\":\"\"}";
    }

    public static String getdeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
