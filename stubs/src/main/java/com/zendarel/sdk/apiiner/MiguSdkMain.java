package com.zendarel.sdk.apiiner;

import android.app.Activity;
import android.content.Context;

import com.zendarel.sdk.api.CallBack;

import java.util.UUID;

/**
 * Stands in for the Migu billing SDK's body, which com.zendarel.sdk.api.MiguSdk loads by name and calls
 * by reflection. It charges nothing: every order asks for an SMS code, a code is "sent" with a fresh
 * token, and every payment answers not paid. Results are 1 for success and 2 for failure.
 */
public class MiguSdkMain {
    // the policy's order type: anything but "1" (one-step payment) asks for an SMS code first
    private static final String ORDER_TYPE_SMS = "2";
    private static final String STATE_OK = "0";
    private static final String STATE_NOT_PAID = "UNPAID";

    public static void initializeApp(Activity activity) {
        // nothing to set up: no session, no server
    }

    public static void queryPolicy(Context context, Object commonInfo, Object[] payInfos, Object callback) {
        ((CallBack.IPolicyCallback) callback).onResult(1, STATE_OK, ORDER_TYPE_SMS, false);
    }

    public static void querySmsCode(Context context, boolean isMonth, String tel, String sdkSeq, String payLogNo,
                                    Object callback) {
        ((CallBack.ISmsCallBack) callback).onResult(1, STATE_OK, UUID.randomUUID().toString());
    }

    public static void queryPicCode(Context context, String token, String sdkSeq, String payLogNo, Object callback) {
        ((CallBack.IPicCallBack) callback).onResult(2, "NO_PIC_CODE", "无需图形验证码", "");
    }

    public static void pay(Context context, boolean isMonth, String phone, String orderType, Object verifyInfo,
                           String sdkParam, String cpParam, Object callback) {
        ((CallBack.IPayCallback) callback).onResult(2, STATE_NOT_PAID, "未支付");
    }

    public static void payOffLine(Context context, Object commonInfo, Object payInfo, String verifyCode, Object callback) {
        ((CallBack.IPayCallback) callback).onResult(2, STATE_NOT_PAID, "未支付");
    }

    public static void exitApp(Context context) {
        // nothing held to release
    }

    public static void unSubscribe(Context context, String cType, boolean showDefaultUI, Object[] unSubInfos,
                                   Object callback) {
        // nothing was ever paid, so there is no order to unsubscribe
        ((CallBack.IPayCallback) callback).onResult(2, STATE_NOT_PAID, "没有可退订的订购");
    }
}
