/*
 * Response body for an order: info is read from either orderInfo or orderUrl, and inside it
 * orderId and fee each accept two JSON spellings.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class OrderInfoBean extends BaseModel {
    public String resultCode;
    /**
     * When both keys appear in one JSON object, Gson keeps the value it reads last.
     */
    @SerializedName(value = "orderInfo", alternate = {"orderUrl"})
    public Info info;

    public String Cpparam;

    public class Info {
        public String description;
        @SerializedName(value = "orderNo", alternate = {"orderId"})
        public String orderId;
        @SerializedName(value = "orderFee", alternate = {"fee"})
        public String fee;
        public String vasType;
        public String saleType;
        public String contentId;
        public String cpID;
        public String prefix;
        public String spCode;
        public String mcpId;
        public String spServCode;
        public String productID;
    }
}
