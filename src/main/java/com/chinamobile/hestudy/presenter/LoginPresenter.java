/*
 * Drives account login over the network in two ways: password login posts the phone number with
 * the password passed through Utils.aes, and QR login first fetches a QR image tied to a device id
 * and then asks for login status with that same id. Each request carries an int mark that
 * NetManager.callback hands back to onSuccess or onError, which switch on it to route the
 * response. Results go to the view given by setView, and successful logins are stored through
 * PreferenceUtils. getQRCode must run before loginByQRCode, since only it fills deviceId.
 */
package com.chinamobile.hestudy.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.chinamobile.hestudy.contract.UserContract;
import com.chinamobile.hestudy.model.TwoCodeInfo;
import com.chinamobile.hestudy.model.UserInfo;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.network.NetCallback;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;

import java.util.UUID;

public class LoginPresenter implements NetCallback, UserContract.Account {
    /**
     * Marks passed to NetManager.callback and switched on in onSuccess and onError to tell the
     * three responses apart.
     */
    public static final int GET_TWO_CODE = 17;
    public static final int LOGIN = 18;
    private static final int LOGIN_BY_PHONE = 19;
    private UserContract.AccountView mView;

    /**
     * Phone and password of the last password-login attempt, kept so a successful response can
     * save them as the account.
     */
    private Pair<String, String> userKey;
    private String deviceId;

    public void setView(UserContract.AccountView mView) {
        this.mView = mView;
    }

    @Override
    public void login(String phone, String password) {
        // With either field empty, no request is sent and the view gets no callback at all.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            userKey = Pair.create(phone, password);
            JsonObject params = Params.call()
                    .add("msisdn", phone)
                    .add("password", Utils.aes(password))
                    .toJson();
            NetManager.majorApi().login(params)
                    .enqueue(NetManager.callback(this, LOGIN));
        }
    }

    @Override
    public void loginByQRCode() {
        JsonObject params = Params.call()
                .add("terminalUniqueId", deviceId)
                .toJson();
        NetManager.majorApi().loginByPhone(params)
                .enqueue(NetManager.callback(this, LOGIN_BY_PHONE));
    }

    @Override
    public void getQRCode() {
        // A stored device id is reused; otherwise a random UUID is used, and loginByQRCode later
        // sends whatever value this leaves in deviceId.
        deviceId = PreferenceUtils.get("device_id");
        if (TextUtils.isEmpty(deviceId))
            deviceId = UUID.randomUUID().toString();
        JsonObject params = Params.call()
                .add("terminalUniqueId", deviceId)
                .toJson();
        NetManager.majorApi().getTwoCode(params)
                .enqueue(NetManager.callback(this, GET_TWO_CODE));
    }

    @Override
    public void onSuccess(Object mark, JsonObject json) {
        switch ((int) mark) {
            case GET_TWO_CODE:
                createBitmap(json);
                break;
            case LOGIN:
                loginResult(json, LOGIN);
                break;
            case LOGIN_BY_PHONE:
                loginResult(json, LOGIN_BY_PHONE);
                break;
            default:
                break;
        }
    }

    private void createBitmap(JsonObject json) {
        TwoCodeInfo info = Utils.json2obj(json, TwoCodeInfo.class);
        // Only result code "200" counts as success; the QR image arrives as Base64 text in
        // bitmapByte, decoded to bytes and then to a Bitmap, while any other code shows an error
        // with an empty message.
        if ("200".equals(info.resultInfo.code)) {
            byte[] byteIcon = Base64.decode(info.bitmapByte, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteIcon, 0, byteIcon.length);
            mView.showQRCode(bitmap);
        } else {
            mView.showError(GET_TWO_CODE, "");
        }
    }

    private void loginResult(JsonObject json, int type) {
        UserInfo info = Utils.json2obj(json, UserInfo.class);
        boolean success = "200".equals(info.resultInfo.code);
        // Password login reports the outcome either way; on failure it first shows the server's
        // message and clears stored preferences.
        if (type == LOGIN) {
            if (success) {
                if (userKey != null) {
                    PreferenceUtils.saveAccount(userKey.first, userKey.second);
                }
                PreferenceUtils.saveUser(info);
            } else {
                if(mView!=null){
                    mView.showError(LOGIN, info.resultInfo.info);
                }
                PreferenceUtils.clear();
            }
            mView.loginResult(success);
        }
        // QR login status reaches the view only on success; any other result code is ignored here.
        if (type == LOGIN_BY_PHONE) {
            if (success) {
                PreferenceUtils.saveUser(info);
                mView.loginResult(true);
            }
        }
    }

    @Override
    public void onError(Object mark, Throwable t) {
        // Only LOGIN failures are reported and clear preferences; failures of the other two marks
        // are not handled.
        switch ((int) mark) {
            case LOGIN:
                if(mView!=null)
                mView.showError(LOGIN, "登录失败,接口无响应");
                PreferenceUtils.clear();
                break;
        }
    }
}
