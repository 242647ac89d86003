/*
 * Starts a purchase for a MonthCatalog. pay stores the pay type and catalog in this singleton's
 * shared state and makes sure the user is logged in. ways then picks a flow by channel. On Mitv or
 * Alitv channels, an order is requested from outerPay and, on a "200" result, handed to OuterPay.
 * Other channels open OrderActivity with the type, catalog and optional discount text as extras.
 * Async callbacks read whatever payType and data the latest pay call stored.
 */
package com.chinamobile.hestudy.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.chinamobile.hestudy.model.MonthCatalog
import com.chinamobile.hestudy.model.result.TradeInfoBean
import com.chinamobile.hestudy.ui.activity.OrderActivity
import com.chinamobile.hestudy.utils.ChannelManager
import com.chinamobile.hestudy.utils.Utils
import com.chinamobile.hestudy.utils.UtilsPlus
import com.chinamobile.hestudy.utils.network.NetAction
import com.chinamobile.hestudy.utils.network.NetManager
import com.chinamobile.hestudy.utils.network.Params
import com.google.gson.JsonObject
import com.cyvevo.library.OuterPay
import com.cyvevo.library.PaymentCallBack

object PayUtil {
    /**
     * Catalog for the current purchase; every flow reads it and parseData rewrites its fields in
     * place.
     */
    var data: MonthCatalog? = null
    fun pay(context: Activity, payType: Int, data: MonthCatalog?) {
        // Both fields are set before login so that ways, possibly run later from the login
        // callback, sees them.
        this.payType = payType
        this.data = data
        if (LoginUtil.isNotLogin) { //未登录
            LoginUtil.doLogin(context, object : LoginUtil.LoginCallback {
                override fun result(state: Int) {
                    // Payment continues only when the callback reports state 153; any other state
                    // ends the flow silently.
                    if (state == 153) {
                        ways(context)
                    }
                }
            })
        } else {
            ways(context)
        }
    }

    internal fun ways(context: Activity) {
        // Checks run in order, so the first matching channel wins and normalPay is the fallback.
        if (ChannelManager.isMitv()) {
            xiaoMiPay(context)
        } else if (ChannelManager.isAlitv()) {
            aliPay(context)
        } else {
            normalPay(context)
        }
    }

    private fun xiaoMiPay(context: Activity) {
        var json: JsonObject? = null
        // Month orders also send an empty lessonId; any payType other than month or course returns
        // without a request.
        when (payType) {
            PAY_TYPE_MONTH -> json = Params.call().add("contentId", data?.catalogId)
                    .add("lessonId", "")
                    .add("paymentWay", "MIPAY")
                    .toJson()
            PAY_TYPE_COURSE -> json = Params.call().add("contentId", data?.catalogId)
                    .add("paymentWay", "MIPAY")
                    .toJson()
            else -> return
        } //接口
        NetManager.majorApi().outerPay(json).enqueue(object : NetAction<TradeInfoBean?>() {
            override fun onSuccess(body: TradeInfoBean?, mark: Any?) {
                // Only code "200" goes on to payment; "32019" shows the already-ordered toast, and
                // anything else, including a null body, shows the retry toast.
                if (Utils.checkNotNull(body) && "200" == body!!.resultInfo!!.code) {
                    go2MiPay(context, body)
                } else if ("32019" == body?.resultInfo?.code) {
                    UtilsPlus.showToast("该课程已经订购，无需再订购!")
                } else {
                    UtilsPlus.showToast("获取订单失败，请重试！")
                }
            }
        })
    }

    internal fun go2MiPay(context: Activity, body: TradeInfoBean?) {
        val map = HashMap<String, String?>()
        // Order fields come from the server's extra block; payType is passed as a decimal string,
        // e.g. 1 becomes "1".
        map["orderInfo"] = body!!.extra!!.orderInfo
        map["orderNo"] = body!!.extra!!.tradeNo
        map["paymentWay"] = body!!.extra!!.paymentWay
        map["payType"] = payType.toString() + ""
        OuterPay(context).pay(map, object : PaymentCallBack {
            override fun onSuccess(hashMap: HashMap<String?, String?>?) {
            }
        })
    }

    private fun aliPay(context: Activity) {
        // payType is not checked here, so month and course purchases send the same request body.
        val json: JsonObject = Params.call().add("contentId", data?.catalogId)
                .add("paymentWay", "DANGBEI")
                .toJson() //接口
        NetManager.majorApi().outerPay(json).enqueue(object : NetAction<TradeInfoBean?>() {
            override fun onSuccess(body: TradeInfoBean?, mark: Any?) {
                if (Utils.checkNotNull(body) && "200" == body!!.resultInfo!!.code) {
                    go2DBPay(context, body)
                } else if ("32019" == body?.resultInfo?.code) {
                    UtilsPlus.showToast("该课程已经订购，无需再订购!")
                } else {
                    UtilsPlus.showToast("获取订单失败，请重试！")
                }
            }
        })
    }

    internal fun go2DBPay(context: Activity, body: TradeInfoBean?) {
        val orderInfo = body!!.extra!!.orderInfo
        val map = HashMap<String, String>()
        map["PID"] = ""
        map["Pname"] = ""
        map["Pprice"] = ""
        map["Pdesc"] = ""
        map["Pchannel"] = ""
        map["order"] = ""
        map["extra"] = ""
        OuterPay(context).pay(map, object : PaymentCallBack {
            override fun onSuccess(hashMap: HashMap<String?, String?>?) {
            }
        })
    }

    /**
     * 0 means month and 1 means course; set by pay and read by xiaoMiPay, go2MiPay and normalPay.
     */
    var payType = 0

    private fun normalPay(context: Activity) {
        val intent = Intent(context, OrderActivity::class.java)
        // Other payType values leave PAY_TYPE unset but still launch the activity.
        when (payType) {
            PAY_TYPE_MONTH -> intent.putExtra(PAY_TYPE, "0")
            PAY_TYPE_COURSE -> {
                intent.putExtra(PAY_TYPE, "1")
                // Runs before the bundle is built, so the catalog is serialized with its
                // reformatted fee, price and name.
                parseData(intent)
            }
        }
        val bundle = Bundle()
        bundle.putSerializable(PAY_SELECTED_MODEL, data)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    private fun parseData(intent: Intent) {
        // Discount text is built only when extra carries an activityId.
        if (data?.extra != null && data?.extra!!.activityId != null) { //有能组合
            data!!.realFee = Utils.feeFormat(data?.realFee) //折扣后金额
            // endOperate "1" selects the auto-renew suffix; any other value, including null,
            // selects auto-unsubscribe.
            val autoEndText = if ("1" == data?.extra!!.endOperate) "自动续订" else "自动退订"
            //有折扣
            val msg = when (data?.extra!!.ruleType) {
                // ruleType 1 to 4 each pick a template, e.g. ruleType 1 with freeMonths 3 gives
                // "限免3个月，到期自动续订" when endOperate is "1".
                1 -> "限免" + data?.extra!!.freeMonths + "个月，到期" + autoEndText
                2 -> "限免至" + data?.extra!!.freeEndMonth + ",到期" + autoEndText
                3 -> "预缴" + data?.extra!!.prePayMonths + "享受" + data?.extra!!.monthlyMonths + "月包月权益,到期" + autoEndText
                4 -> "预缴" + data?.extra!!.prePayMonths + "享受" + data?.extra!!.prePaySaleAmount + "元特价,到期" + autoEndText
                else -> null
            }
            // A null msg from an unknown ruleType leaves the discount extra unset.
            if (!TextUtils.isEmpty(msg)) {
                intent.putExtra(PAY_DISCOUNT_MSG, msg)
            }
        }
        if (data != null) {
            // Price is formatted for every course purchase, with or without a discount.
            data!!.price = Utils.feeFormat(data?.price)
        }
        if (data != null) {
            // Removes every occurrence of "OTT", not just a prefix.
            data!!.name = data?.name?.replace("OTT", "") //去掉课程名中的OTT
        }
    }

    private const val PAY_TYPE_MONTH = 0 //包月支付
    private const val PAY_TYPE_COURSE = 1 //单班或单课程支付
    /**
     * Keys for Intent extras; normalPay writes PAY_TYPE, PAY_SELECTED_MODEL and PAY_DISCOUNT_MSG.
     */
    val PAY_ID = "pay_id" //订单id
    val PAY_TYPE = "pay_type" //支付类型0：包月支付；1：单课程或单班级
    val PAY_PRICE = "pay_price" //原价 保留参数
    val PAY_COURSE_TITLE = "pay_course_title" //课程或班级 保留参数
    val PAY_SELECTED_MODEL = "pay_selected_model" //选择的包月方式 MonthCatalog
    val PAY_DISCOUNT_MSG = "pay_discount_msg" //折扣信息提示语
}
