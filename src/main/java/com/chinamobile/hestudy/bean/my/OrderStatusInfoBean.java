/*
 * Represents one monthly subscription entry: product, price, channel, order date and expiry date,
 * all as read-only strings. canceledRenew is also a string flag, so callers compare its text
 * rather than a boolean.
 */
package com.chinamobile.hestudy.bean.my;

import com.chinamobile.hestudy.bean.BaseBean;

/**
 * 一条包月订购记录
 */
public class OrderStatusInfoBean extends BaseBean {

    private String productId;
    private String productName;
    /**
     * The price is text; nothing here fixes its currency or unit.
     */
    private String price;
    private String channelId;
    private String orderDate;
    private String expiredDate;
    private String canceledRenew;// 是否已取消续订

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getCanceledRenew() {
        return canceledRenew;
    }
}
