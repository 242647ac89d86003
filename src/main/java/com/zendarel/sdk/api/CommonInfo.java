/*
 * Mutable holder for one order's details; every field stays null, or false for monthly, until its
 * setter is called.
 */
package com.zendarel.sdk.api;

/**
 * 描述：订购基础信息。Filled by OuterPay.getPayPolicy and handed to MiguSdk.queryPolicy; setters
 * don't validate.
 */
public class CommonInfo {
    private String orderId;
    /**
     * Stored as text; nothing here parses it or checks its range.
     */
    private String price;
    /**
     * This field, operType and cType can only be written here: this class gives them setters but
     * no getters.
     */
    private boolean monthly;
    private String operType;
    private String tel;
    private String cType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMonthly(boolean monthly) {
        this.monthly = monthly;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }
}
