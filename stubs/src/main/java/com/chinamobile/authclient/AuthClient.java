package com.chinamobile.authclient;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the operator's box sign-in client (com.chinamobile.authclient), which hands an app the
 * token of the account signed in on the box. No account is signed in here, so every token request
 * answers ResultCode 1003 (not signed in) and no Token.
 */
public class AuthClient {
    private static final int RESULT_NOT_SIGNED_IN = 1003;
    private static AuthClient instance;

    public interface CallBack {
        void onResult(JSONObject result);
    }

    public static synchronized AuthClient getIntance(Context context) {
        if (instance == null) {
            instance = new AuthClient();
        }
        return instance;
    }

    public void getToken(CallBack callBack) {
        try {
            callBack.onResult(new JSONObject().put("ResultCode", RESULT_NOT_SIGNED_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
