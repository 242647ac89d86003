/*
 * Wraps the static SDK facade for a game: it loads and starts the SDK, then queries the order
 * policy, requests an SMS verification code, pays, and cancels subscriptions, building SDK request
 * objects from string maps. Each SDK callback result, failures included, is copied into a new
 * HashMap with resultCode, stateCode and either orderType or resultMsg, and handed to the caller's
 * PaymentCallBack.onSuccess. The instance keeps state between calls. getPayPolicy stores the order
 * type, getSmsCode stores the two sequence values and the SMS token, and pay reads them all, so
 * pay relies on earlier calls on the same instance.
 */
package com.cyvevo.library;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.PayInfo;
import com.zendarel.sdk.api.UnSubInfo;
import com.zendarel.sdk.api.VerifyInfo;

import java.util.HashMap;

public class OuterPay {
    private static final String TAG = "MIGU SDK";
    /**
     * Used as the context for every SDK call this instance makes.
     */
    private Activity activity;

    /**
     * 需要临时保存取验证码时的sdkSeq和feeRequestSeq， 获取短信验证码传入MiguSmsSdk，给出的监听方法中接受短信验证码的方法就是放回的SmsToken，然后付费的时候就会需要用到
     */
    private String sdkSeq;
    /**
     * Stays null until getSmsCode runs; pay sends whatever value is held at that moment.
     */
    private String feeRequestSeq;
    /**
     * Filled from the third value of the SMS callback and later sent by pay as the SMS token.
     */
    private String mMiguSmsToken;

    /**
     * Third value of the last policy callback. It is null until getPayPolicy gets a result, and
     * the facade turns null into an empty string. Pay sends it on, and when it equals "1" no
     * verification info is built.
     */
    private String orderType;

    /**
     * Keeps only the activity; the state fields stay null until the matching calls run.
     */
    public OuterPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static, so the SDK can be started before any instance exists. The native library loads on a
     * new thread, and the load callback runs on that thread, so initializeApp is posted back to
     * the UI thread.
     */
    public static void initSDK(final Activity mActivity) {
        CallBack.IInitCallBack iInitCallBack = new CallBack.IInitCallBack() {

            @Override
            public void onResult(int state, String message) {
                // Only state 1, which loadLibary reports on a fresh or an earlier successful load,
                // continues; a load failure (state 2) is ignored and the SDK stays uninitialized.
                if (state == 1) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null callback means the outcome of initialization is never
                            // reported to anyone.
                            MiguSdk.initializeApp(mActivity, null);
                        }
                    });
                }
            }
        };

        // 在子线程中加载so库，成功后回到主线程初始化
        new Thread(new Runnable() {
            @Override
            public void run() {
                MiguSdk.loadLibary(mActivity, iInitCallBack);
            }
        }).start();
    }

    public static void channelOnResume(Activity mActivity, String appKey) {
    }

    /**
     * 给游戏返回订购策略;
     *
     * @param param    :包含 payType、monthType、orderId、fee、phone、cpID、productID、vasType、saleType、
     *                 spCode、spServCode、prefix、contentId、channelCode 等参数
     * @param callBack
     */
    public void getPayPolicy(HashMap<String, String> param, final PaymentCallBack callBack) {

        // Missing keys read as null. Both the order data and the single charge point are built
        // from the same map, so orderId and fee are set on both objects.
        String payType = param.get("payType");
        String monthType = param.get("monthType");
        // 产品信息
        CommonInfo commoninfo = new CommonInfo();
        commoninfo.setOrderId(param.get("orderId"));
        commoninfo.setPrice(param.get("fee"));

        // Only "2" marks a monthly order with operation type "0"; any other value, null included,
        // is non-monthly and leaves the operation type unset.
        if ("2".equals(monthType)) {
            commoninfo.setMonthly(true);
            commoninfo.setOperType("0");
        } else {
            commoninfo.setMonthly(false);
        }


        commoninfo.setTel(param.get("phone"));
        // Type "2" here must match the cType that unSubscribe passes later.
        commoninfo.setcType("2");
        // PayInfo用于保存订单相关信息
        PayInfo payinfo = new PayInfo();
        payinfo.setOrderId(param.get("orderId"));
        payinfo.setPrice(param.get("fee"));
        payinfo.setCpId(param.get("cpID"));


        // With payType "1", monthType selects the layout: "1" takes every field from the map, "3"
        // fixes vasType "2" and orderType "201", and anything else adds the service code. Any
        // other payType uses fixed values, including a fixed spCode.
        if ("1".equals(payType)) {
            if ("1".equals(monthType)) {
                payinfo.setProductId(param.get("productID"));
                payinfo.setVasType(param.get("vasType"));
                payinfo.setOrderType(param.get("saleType"));
                payinfo.setSpCode(param.get("spCode"));
            } else if ("3".equals(monthType)) {
                payinfo.setVasType("2");
                payinfo.setOrderType("201");
                payinfo.setSpCode(param.get("spCode"));
                // Plain string concatenation: prefix "ab" and productID "100" give "ab100". A
                // missing key becomes the text "null" in the result.
                payinfo.setProductId(param.get("prefix") + param.get("productID")); // 前缀（prefix）
            } else {
                payinfo.setProductId(param.get("productID"));
                payinfo.setVasType("2");
                payinfo.setOrderType(param.get("saleType"));
                payinfo.setSpCode(param.get("spCode"));
                payinfo.setServCode(param.get("spServCode")); // 业务代码
            }
        } else {
            payinfo.setVasType("2");
            payinfo.setOrderType("201");
            payinfo.setSpCode("698041");
            // An empty or missing contentId falls back to a product id. Otherwise only the content
            // id is set and the product id stays unset.
            if (TextUtils.isEmpty(param.get("contentId"))) {
                payinfo.setProductId(param.get("prefix") + param.get("productID")); // 前缀（prefix）
            } else {
                payinfo.setContentId(param.get("prefix") + param.get("contentId")); // 前缀（prefix）
            }

        }
        payinfo.setChannelId(param.get("channelCode"));

        // The policy query takes an array; this call always sends exactly one charge point.
        PayInfo[] payInfos = new PayInfo[]{payinfo};
        MiguSdk.queryPolicy(activity, commoninfo, payInfos,
                new CallBack.IPolicyCallback() {
                    @Override
                    public void onResult(int i, String s, String s1, boolean b) {
                        Log.d(TAG, "Migu queryPolicy -> i= " + i + " s = " + s + "|| s1 = " + s1);
                        // Saved before the caller is notified, so a pay started from inside
                        // onSuccess already sees the new order type.
                        orderType = s1;

                        HashMap<String, String> resultMap = new HashMap<>();
                        resultMap.put("resultCode", String.valueOf(i));
                        resultMap.put("stateCode", s);
                        resultMap.put("orderType", s1);
                        // onSuccess runs for every outcome; callers must check resultCode, which
                        // is 2 for the facade's own argument and reflection errors.
                        callBack.onSuccess(resultMap);
                    }
                });
    }

    /**
     * @param param    :包含 sdkSeq、feeRequestSeq、phone
     * @param callback
     * @Title: getSmsCode
     * @Description:获取验证码
     */
    public void getSmsCode(HashMap<String, String> param, final PaymentCallBack callback) {
        // 获取验证码

        sdkSeq = param.get("sdkSeq");
        // Saved before the request so pay can send the same pair later. Each call overwrites both
        // values, even with null when a key is missing.
        feeRequestSeq = param.get("feeRequestSeq");

        // Passes false as the monthly flag whatever the order was. The facade replaces null phone
        // and sequence values with empty strings.
        MiguSdk.querySmsCode(activity, false, param.get("phone"), sdkSeq, feeRequestSeq, new CallBack.ISmsCallBack() {
            public void onResult(int state, String sId, String sMsg) {
                Log.d(TAG, "resultCode：" + state + "  stateCode: " + sId);

                // The token is saved before the caller sees it and is also returned as resultMsg.
                mMiguSmsToken = sMsg;

                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("resultCode", String.valueOf(state));
                resultMap.put("stateCode", sId);
                resultMap.put("resultMsg", sMsg);
                callback.onSuccess(resultMap);
            }
        });
    }

    /**
     * @param param    {verifyCode=991313}
     * @param callback
     * @Title: pay
     * @Description: 支付计费
     */
    public void pay(HashMap<String, String> param, final PaymentCallBack callback) {
        // For order type "1" the verification info becomes null, and the facade swaps in an empty
        // VerifyInfo. Otherwise the stored token and sequences are combined with the caller's
        // verifyCode.
        VerifyInfo verifyInfo = new VerifyInfo();
        if ("1".equals(orderType)) {
            verifyInfo = null;
        } else {
            verifyInfo.setSmsToken(mMiguSmsToken);
            verifyInfo.setSmsCode(param.get("verifyCode"));
            verifyInfo.setSdkSeq(sdkSeq);
            verifyInfo.setFeeRequestSeq(feeRequestSeq);
        }
        // The phone also comes from param, although the doc example shows only verifyCode. Both
        // reserved parameters are sent empty, and the monthly flag is false.
        MiguSdk.pay(activity, false, param.get("phone"), orderType, verifyInfo, "", "", new CallBack.IPayCallback() {
            @Override
            public void onResult(int resultcode, String arg0, String arg1) {
                Log.d(TAG, "Migu payResult -> s= " + arg0 + "|| s1 = " + arg1);

                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("resultCode", String.valueOf(resultcode));
                resultMap.put("stateCode", arg0);
                resultMap.put("resultMsg", arg1);
                callback.onSuccess(resultMap);
            }
        });
    }

    /**
     * 取消订阅
     *
     * @param param 包含 orderId、tel、fee、channelCode、spCode、spServCode
     */
    public void unSubscribe(HashMap<String, String> param, final PaymentCallBack callBack) {
        // The phone key here is "tel", not the "phone" that getPayPolicy and pay read.
        UnSubInfo unSubInfo = new UnSubInfo();
        unSubInfo.setOrderId(param.get("orderId"));
        unSubInfo.setTel(param.get("tel"));
        unSubInfo.setSpCode(param.get("spCode"));
        unSubInfo.setChannelCode(param.get("channelCode"));
        unSubInfo.setServCode(param.get("spServCode"));
        unSubInfo.setFee(param.get("fee"));
        // 退订参数：cType与订购时保持一致，false表示不采用默认样式退订，最后传入待退订的订购信息数组
        MiguSdk.unSubscribe(activity, "2",// 订购时的cType
                false, new UnSubInfo[]{unSubInfo}, new CallBack.IPayCallback() {
                    @Override
                    public void onResult(int resultcode, String statusCode, String message) {
                        Log.e(TAG, "阳光计划 退订流程...   statusCode = " + statusCode + " || message = "
                                + message);

                        HashMap<String, String> resultMap = new HashMap<>();
                        resultMap.put("resultCode", String.valueOf(resultcode));
                        resultMap.put("stateCode", statusCode);
                        resultMap.put("resultMsg", message);
                        // As in the other methods, every cancellation result reaches the caller
                        // only through onSuccess.
                        callBack.onSuccess(resultMap);
                    }
                });
    }


}
