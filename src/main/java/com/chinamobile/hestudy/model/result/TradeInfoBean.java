/*
 * Response body whose tradeInfo object holds the trade time, number, order info, payment way and
 * page URL as strings; userId maps to id.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class TradeInfoBean extends BaseModel {
    @SerializedName(value = "tradeInfo")
    public Extra extra;

    public class Extra {
        public String time;
        public String tradeNo;
        public String orderInfo;
        public String paymentWay;
        public String webpagePayUrl;
        @SerializedName(value = "userId")
        public String id;
    }
}
