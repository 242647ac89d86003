/*
 * Paged response body: integer counts plus the orderInfoList array read into list.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Order;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderInfo extends BaseModel {
    public int totalCount;
    public int pageCount;
    @SerializedName("orderInfoList")
    public List<Order> list;
}
