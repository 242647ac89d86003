package com.cyvevo.device;

import android.content.Context;

/**
 * Stands in for the TV maker's system account service (the Mi TV channel's sign-in), which tells an app
 * the device account's user id and its source. This device has no account signed in, so it answers
 * -1, -1, which the app reads as "sign-in failed".
 */
public class AccountService {

    public interface AccountCallback {
        void onAccount(int userId, int source);
    }

    public static void getAccount(Context context, AccountCallback callback) {
        callback.onAccount(-1, -1);
    }
}
