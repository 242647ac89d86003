/*
 * Response body giving subscribeTokenId as tokenId, together with an orderInfo object read under
 * its own name.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Order;
import com.google.gson.annotations.SerializedName;

public class OrderResult extends BaseModel {
    @SerializedName(value = "subscribeTokenId")
    public String tokenId;

    public Order orderInfo;
}
