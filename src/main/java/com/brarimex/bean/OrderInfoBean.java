/*
 * Read-only order details on top of BaseBean. All six fields are strings exposed through getters
 * only, so no method in this class can change them.
 */
package com.brarimex.bean;

/**
 * 提交订单接口返回的订单信息，金额以字符串保存
 */
public class OrderInfoBean extends BaseBean {
    private String orderNo;
    private String orderFee;
    private String contentId;
    private String contentName;
    private String mcpId;
    private String prefix;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getMcpId() {
        return mcpId;
    }

    public String getPrefix() {
        return prefix;
    }
}
