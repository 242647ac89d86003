/*
 * Static login service that posts JSON with OkHttpUtils, saves a successful UserLoginBean in
 * AppPreference and announces the result as a broadcast limited to this app's package. init must
 * be called first, because every request, preference write and broadcast uses the stored mContext.
 * Each broadcast carries BROADCAST_TOKEN, plus resultJson on success or requestId on failure, and
 * Channellogoin's receiver checks that token. Only a response with result code "200" produces a
 * success broadcast, and any other parsed response sends no broadcast.
 */
package com.talletra.serianumber;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.hestudy.app.AppPreference;
import com.hestudy.http.okhttp.OkHttpUtils;
import com.hestudy.http.okhttp.callback.StringCallback;
import com.hestudy.http.okhttp.utils.AESUtil;
import com.brarimex.AppConstant;
import com.chinamobile.hestudy.utils.GetJsonToJavaBean;
import com.brarimex.bean.UserLoginBean;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

import java.util.UUID;

public class LoginManger {
    private static GetUserInfofromChannel listener;
    private static Context                mContext;

    /**
     * The value is random for each process, so only intents built by newLoginIntent in this
     * process carry it.
     */
    static final String BROADCAST_TOKEN = UUID.randomUUID().toString();

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * inputListener hears each outcome first, with a null map: onSuccess for any response body,
     * even a rejected one, and onError with the request id on a transport failure. The broadcast
     * follows: fail on a transport error, and success only for result code "200" after
     * userLoginSuccess has stored the data.
     */
    public static void login(String url, String jsonString, final GetUserInfofromChannel inputListener) {
        listener = inputListener;
        OkHttpUtils.postString().url(url)
                   .content(jsonString)
                   .mediaType(MediaType.parse("application/json; charset=utf-8"))
                   .build()
                   .execute(new StringCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           if (inputListener != null) inputListener.onError(id, null);
                           Intent intent = newLoginIntent();
                           intent.setAction("planB_login_fail");
                           intent.putExtra("requestId", id);
                           mContext.sendBroadcast(intent);
                       }

                       @Override
                       public void onResponse(String response, int id) {
                           if (inputListener != null) inputListener.onSuccess(response, null);

                           UserLoginBean bean = GetJsonToJavaBean.getInstance()
                                                                 .transition(response, UserLoginBean.class);
                           // The result info is null-checked here because userLoginSuccess reads
                           // it without that check. Any other code, or a body that does not parse,
                           // sends no broadcast, so a waiting Channellogoin receiver gets no call.
                           if (bean != null && bean.getResultInfo() != null && "200".equals(bean.getResultInfo()
                                   .getResultCode())) {
                               userLoginSuccess(response);

                               Intent intent = newLoginIntent();
                               intent.setAction("planB_login_success");
                               intent.putExtra("resultJson", response);
                               mContext.sendBroadcast(intent);
                           }
                       }
                   });
    }

    /**
     * 保存用户名和密码
     * @param userName 用户名
     * @param password 密码
     */
    public static void saveAccount(String userName, String password) {
        // The values are stored exactly as given, and autoLogin reads them back from the same
        // keys.
        AppPreference.putString(mContext, "userName", userName);
        AppPreference.putString(mContext, "password", password);
    }

    /**
     * Uses the same mapping as Channellogoin.userLoginSuccess and also sets userName to the
     * msisdn, which autoLogin later sends as msisdn. It requires result code "200" and user info.
     */
    public static void userLoginSuccess(String data) {
        UserLoginBean bean = GetJsonToJavaBean.getInstance()
                                              .transition(data, UserLoginBean.class);
        if (bean != null && bean.getUserInfo() != null && bean.getResultInfo()
                                                              .getResultCode()
                                                              .equals("200")) {
            if (bean.getUserInfo()
                    .getUserId() != null) {
                AppPreference.putString(mContext, "user_id", bean.getUserInfo()
                                                                 .getUserId());// 用户ID
                AppPreference.putString(mContext, "user_mobile", bean.getUserInfo()
                                                                     .getUserId());// 用户手机
            }

            if (bean.getUserInfo()
                    .getPayMsisdn() != null) {
                AppPreference.putString(mContext, "payMsisdn", bean.getUserInfo()
                                                                   .getPayMsisdn());// 用户主账号
            } else {
                AppPreference.putString(mContext, "payMsisdn", "");// 用户主账号
            }
            if (bean.getTokenId() != null) {
                AppPreference.putString(mContext, "tokenId", bean.getTokenId());// token
                AppPreference.putString(mContext, "user_token", bean.getTokenId());
            }

            if (bean.getTId() != null) {
                AppPreference.putString(mContext, "tid", bean.getTId());
            }

            if (bean.getUserInfo()
                    .getMsisdn() != null) {
                AppPreference.putString(mContext, "msisdn", bean.getUserInfo()
                                                                .getMsisdn());// 用户手机Msisdn
                AppPreference.putString(mContext, "userName", bean.getUserInfo()
                                                                  .getMsisdn());// 用户名
            }

            if (bean.getUserInfo()
                    .getHeadPicUrl() != null) {
                AppPreference.putString(mContext, "headPic", bean.getUserInfo()
                                                                 .getHeadPicUrl());// 头像
            }
            if (bean.getUserInfo()
                    .getNickname() != null) {
                AppPreference.putString(mContext, "nickname", bean.getUserInfo()
                                                                  .getNickname());// 昵称
            }
        }
    }

    /**
     * 刷新用户信息
     */
    public static void refreshUserInfo() {
        // Posts an empty JSON object {} and reports only by broadcast, with no listener call. As
        // in login, a response with any other result code sends nothing.
        String url = AppConstant.REFRESH_USER_INFO;

        OkHttpUtils.postString().url(url)
                   .content(new JSONObject().toString())
                   .mediaType(MediaType.parse("application/json; charset=utf-8"))
                   .build()
                   .execute(new StringCallback() {
                       @Override
                       public void onError(Call call, Exception e, int id) {
                           Intent intent = newLoginIntent();
                           intent.setAction("planB_login_fail");
                           intent.putExtra("requestId", id);
                           mContext.sendBroadcast(intent);
                       }

                       @Override
                       public void onResponse(String response, int id) {
                           UserLoginBean bean = GetJsonToJavaBean.getInstance()
                                                                 .transition(response, UserLoginBean.class);
                           if (bean != null && bean.getResultInfo() != null && "200".equals(bean.getResultInfo()
                                   .getResultCode())) {
                               userLoginSuccess(response);

                               Intent intent = newLoginIntent();
                               intent.setAction("planB_login_success");
                               intent.putExtra("resultJson", response);
                               mContext.sendBroadcast(intent);
                           }
                       }
                   });
    }

    /**
     * Logs in again with the stored userName and password, encrypting the password with
     * AESUtil.aes before sending. Any exception while building the request becomes a fail
     * broadcast with code 274.
     */
    public static void autoLogin(GetUserInfofromChannel inputListener) {
        listener = inputListener;
        String msisdn   = AppPreference.getString(mContext, "userName");
        String password = AppPreference.getString(mContext, "password");

        JSONObject params = new JSONObject();
        try {
            params.put("msisdn", msisdn);
            params.put("password", AESUtil.aes(password));
            login(AppConstant.USER_LOGIN, params.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
            loginFailure(274);
        }
    }

    /**
     * Lets other code finish a login with its own JSON; unlike login, nothing is stored before the
     * broadcast.
     */
    public static void loginSuccess(String data) {
        Intent intent = newLoginIntent();
        intent.setAction("planB_login_success");
        intent.putExtra("resultJson", data);
        mContext.sendBroadcast(intent);
    }

    /**
     * For example, Channellogoin.getLogin without needs "true" calls loginFailure(273), and its
     * receiver then calls listener.onError(273, map).
     */
    public static void loginFailure(int errorCode) {
        Intent intent = newLoginIntent();
        intent.setAction("planB_login_fail");
        intent.putExtra("requestId", errorCode);
        mContext.sendBroadcast(intent);
    }

    /**
     * setPackage keeps the broadcast inside this app, and the token is what Channellogoin's
     * receiver compares.
     */
    private static Intent newLoginIntent() {
        Intent intent = new Intent();
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("broadcastToken", BROADCAST_TOKEN);
        return intent;
    }

}
