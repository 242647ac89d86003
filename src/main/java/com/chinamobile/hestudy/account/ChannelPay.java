/*
 * Starts a purchase of one MonthCatalog. pay() stores the context and listener, then requires a
 * login, prompting for one and continuing only on the success state. goToPay registers a receiver
 * for pay success and fail broadcasts, then routes by channel. Two routes ask the server for an
 * order and hand it to the OuterPay SDK; normalPay opens OrderActivity with the catalog. isBaoYue,
 * set from PAY_TYPE, chooses the monthly or single-lesson form of each route.
 */
package com.chinamobile.hestudy.account;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chinamobile.hestudy.model.MonthCatalog;
import com.chinamobile.hestudy.model.result.TradeInfoBean;
import com.chinamobile.hestudy.ui.activity.OrderActivity;
import com.chinamobile.hestudy.utils.ChannelManager;
import com.chinamobile.hestudy.utils.EasyMap;
import com.chinamobile.hestudy.utils.PreferenceUtils;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;
import com.chinamobile.hestudy.utils.network.NetAction;
import com.chinamobile.hestudy.utils.network.NetManager;
import com.chinamobile.hestudy.utils.network.Params;
import com.google.gson.JsonObject;
import com.cyvevo.library.OuterPay;

import java.util.HashMap;

public class ChannelPay {

    private MonthCatalog monthCatalog;
    private CheckPayResultListener mListener;
    private Context mContext;
    private OuterPay outerPay;
    private boolean isBaoYue;
    /**
     * monthMsg, originalPrice and discountPrice are filled by normalPay and read by
     * goToOrderActivity; they are not reset between calls on the same instance.
     */
    private String monthMsg;
    private String originalPrice;
    private String discountPrice;

    public static final String PAY_ID = "pay_id";
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_PRICE = "pay_price";
    public static final String PAY_COURSE_TITLE = "pay_course_title";
    public static final String PAY_DISCOUNT_MSG = "pay_discount_msg";
    public static final String PAY_SELECTED_MODEL = "pay_selected_model";

    public static boolean isNewPay = true;

    public ChannelPay(MonthCatalog monthCatalog) {
        this.monthCatalog = monthCatalog;
    }

    public void pay(final Context context, EasyMap params, FragmentManager manager,
                    CheckPayResultListener listener) {
        mListener = listener;
        mContext = context;

        // Only PAY_TYPE "1" means monthly; a missing or null value compares unequal, so it is
        // treated as single-lesson.
        isBaoYue = "1".equals(params.getString(PAY_TYPE));

        if (PreferenceUtils.isLogin()) {
            goToPay();
        } else {
            UtilsPlus.showToast("订购课程前，请先登录");
            // If the login ends in any other state, the purchase stops here and the listener is
            // never called.
            LoginUtil.INSTANCE.doLogin(Utils.scanForActivity(mContext), (state) -> {
                // 153: login succeeded
                if (state == 153) {
                    goToPay();
                }
            });
        }
    }

    /**
     * Forwards the first pay broadcast to the listener, then unregisters, so this receiver handles
     * one result only and the field is then null.
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("app_pay_success")) {
                if (mListener != null) {
                    mListener.onSuccess();
                }
            } else if (intent.getAction().equals("app_pay_fail")) {
                if (mListener != null) {
                    mListener.onError("支付取消");
                }
            }
            destroyBroadcast();
        }
    };

    private void goToPay() {
        // The receiver is registered before choosing a route, so a result broadcast from any route
        // is caught; it is registered on mContext, which destroyBroadcast later uses to unregister
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("app_pay_success");
        filter.addAction("app_pay_fail");
        mContext.registerReceiver(mPayReceiver, filter);

        if (ChannelManager.isMitv()) {
            xiaoMiPay();
        } else if (ChannelManager.isAlitv()) {
            aliPay();
        } else {
            normalPay();
        }

    }

    /**
     * Asks the server for a trade using payment way "MIPAY"; the single-lesson request adds an
     * empty lessonId field, the monthly one omits it.
     */
    private void xiaoMiPay() {
        outerPay = new OuterPay(Utils.scanForActivity(mContext));
        JsonObject object;
        if (isBaoYue) {
            object = Params.call()
                    .add("contentId", monthCatalog.catalogId)
                    .add("paymentWay", "MIPAY")
                    .toJson();

        } else {
            object = Params.call()
                    .add("contentId", monthCatalog.catalogId)
                    .add("lessonId", "")
                    .add("paymentWay", "MIPAY")
                    .toJson();
        }
        NetManager.majorApi()
                .outerPay(object)
                .enqueue(new NetAction<TradeInfoBean>() {
                    @Override
                    protected void onSuccess(@Nullable TradeInfoBean body, @Nullable Object mark) {
                        // Code "200" proceeds to payment, "32019" means the content is already
                        // ordered, anything else shows a generic failure toast; in the last two
                        // cases the listener is not called here.
                        if (Utils.checkNotNull(body) && "200".equals(body.resultInfo.code)) {
                            createOuterBean(body);
                        } else if (body != null && "32019".equals(body.resultInfo.code)){
                            UtilsPlus.showToast("该课程已经订购，无需再订购!");
                        } else {
                            UtilsPlus.showToast("获取订单失败，请重试！");
                        }
                    }
                });
    }

    /**
     * Copies the server's order info, trade number and payment way into the map OuterPay.pay
     * receives, with payType "1" for monthly and "0" otherwise.
     */
    private void createOuterBean(TradeInfoBean body) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderInfo", body.extra.orderInfo);
        map.put("orderNo", body.extra.tradeNo);
        map.put("paymentWay", body.extra.paymentWay);
        map.put("payType", isBaoYue ? "1" : "0");

        // The result callback does nothing, so this method reports no outcome to mListener.
        outerPay.pay(map, (result) -> {
        });
    }

    /**
     * Same order request as xiaoMiPay but with payment way "DANGBEI" and no lessonId for either
     * purchase type.
     */
    private void aliPay() {
        outerPay = new OuterPay(Utils.scanForActivity(mContext));
        JsonObject object = Params.call()
                .add("contentId", monthCatalog.catalogId)
                .add("paymentWay", "DANGBEI")
                .toJson();
        NetManager.majorApi()
                .outerPay(object).enqueue(new NetAction<TradeInfoBean>() {
            @Override
            protected void onSuccess(@Nullable TradeInfoBean body, @Nullable Object mark) {
                if (Utils.checkNotNull(body) && "200".equals(body.resultInfo.code)) {
                    go2DBPay(body);
                } else if (body != null && "32019".equals(body.resultInfo.code)){
                    UtilsPlus.showToast("该课程已经订购，无需再订购!");
                } else {
                    UtilsPlus.showToast("获取订单失败，请重试！");
                }
            }
        });
    }

    private void go2DBPay(TradeInfoBean body) {
        String data = body.extra.orderInfo;
        HashMap<String, String> map = new HashMap<>();
        map.put("PID", "");
        map.put("Pname", "");
        map.put("Pprice", "");
        map.put("Pdesc", "");
        map.put("Pchannel", "");
        map.put("order", "");
        map.put("extra", "");

        outerPay.pay(map, (result) -> {
        });
    }

    /**
     * A single-lesson purchase opens OrderActivity with PAY_TYPE "0" and the catalog unchanged; a
     * monthly one first builds a price and promotion text.
     */
    private void normalPay() {
        if (!isBaoYue) {
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra(PAY_TYPE, "0");
            Bundle bundle = new Bundle();
            bundle.putSerializable(PAY_SELECTED_MODEL, monthCatalog);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } else {
            // Promotion text is built only when the catalog has extra data with an activityId;
            // otherwise discountPrice and monthMsg keep their earlier values, null on a fresh
            // instance.
            if (monthCatalog.extra != null && monthCatalog.extra.activityId != null) {
                String endMsg;
                discountPrice = Utils.feeFormat(monthCatalog.realFee);
                String endOperate = monthCatalog.extra.endOperate;
                if ("1".equals(endOperate)) {
                    endMsg = "自动续订";
                } else {
                    endMsg = "自动退订";
                }

                // ruleType selects the message format; a value outside 1 to 4 leaves monthMsg
                // unchanged. Example: ruleType 1, freeMonths 3 and endOperate "1" give
                // "限免3个月，到期自动续订".
                int ruleType = monthCatalog.extra.ruleType;
                if (ruleType == 1) {
                    monthMsg = "限免" + monthCatalog.extra.freeMonths + "个月，到期" + endMsg;
                } else if (ruleType == 2) {
                    monthMsg = "限免至" + monthCatalog.extra.freeEndMonth + ",到期" + endMsg;
                } else if (ruleType == 3) {
                    monthMsg = "预缴" + monthCatalog.extra.prePayMonths + "享受" +
                            monthCatalog.extra.monthlyMonths + "月包月权益," + "到期" + endMsg;
                } else if (ruleType == 4) {
                    monthMsg = "预缴" + monthCatalog.extra.prePayMonths + "享受" +
                            monthCatalog.extra.prePaySaleAmount + "元特价,到期" + endMsg;
                }
            }

            // Formatted by Utils.feeFormat here, then written back into the catalog by
            // goToOrderActivity.
            originalPrice = Utils.feeFormat(monthCatalog.price);
            goToOrderActivity();
        }
    }

    private void goToOrderActivity() {
        // Changes the caller's catalog object in place: every "OTT" in the name is removed, and
        // realFee and price are replaced by the formatted strings.
        monthCatalog.name = monthCatalog.name.replace("OTT", "");
        monthCatalog.realFee = discountPrice;
        monthCatalog.price = originalPrice;

        Intent intent = new Intent(mContext, OrderActivity.class);
        intent.putExtra(PAY_TYPE, "1");
        // The discount message extra is added only when one was built, so OrderActivity receives
        // no such extra when no promotion rule applied.
        if (!TextUtils.isEmpty(monthMsg)) {
            intent.putExtra(PAY_DISCOUNT_MSG, monthMsg);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAY_SELECTED_MODEL, monthCatalog);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void destroyBroadcast() {
        if (null != mPayReceiver) {
            try {
                // Unregistering a receiver that is not registered throws, which is caught and
                // printed; the field becomes null only when unregistering succeeds.
                mContext.unregisterReceiver(mPayReceiver);
                mPayReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
