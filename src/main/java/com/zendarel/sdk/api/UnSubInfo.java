/*
 * Plain holder for one cancellation entry: a getter and setter for each private String field, all
 * null until set, with no validation. OuterPay.unSubscribe fills the order id, phone, both codes,
 * channel and fee, then passes it in a one-element array. The facade forwards that array to the
 * implementation's unSubscribe by reflection as Object[].
 */
package com.zendarel.sdk.api;

/**
 * 
 * 描述：退订信息
 */
public class UnSubInfo {
    private String spCode;
    private String servCode;
    private String channelCode;
    private String orderId;
    /**
     * OuterPay never sets this field, so it stays null on that path unless another caller fills
     * it.
     */
    private String cpparam;
    private String fee;
    private String tel;
    /**
     * The five reserved fields are not set anywhere in the calls shown here and stay null unless a
     * caller fills them.
     */
    private String reserveParam1;
    private String reserveParam2;
    private String reserveParam3;
    private String reserveParam4;
    private String reserveParam5;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getServCode() {
        return servCode;
    }

    public void setServCode(String servCode) {
        this.servCode = servCode;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCpparam() {
        return cpparam;
    }

    public void setCpparam(String cpparam) {
        this.cpparam = cpparam;
    }

    public String getReserveParam1() {
        return reserveParam1;
    }

    public void setReserveParam1(String reserveParam1) {
        this.reserveParam1 = reserveParam1;
    }

    public String getReserveParam2() {
        return reserveParam2;
    }

    public void setReserveParam2(String reserveParam2) {
        this.reserveParam2 = reserveParam2;
    }

    public String getReserveParam3() {
        return reserveParam3;
    }

    public void setReserveParam3(String reserveParam3) {
        this.reserveParam3 = reserveParam3;
    }

    public String getReserveParam4() {
        return reserveParam4;
    }

    public void setReserveParam4(String reserveParam4) {
        this.reserveParam4 = reserveParam4;
    }

    public String getReserveParam5() {
        return reserveParam5;
    }

    public void setReserveParam5(String reserveParam5) {
        this.reserveParam5 = reserveParam5;
    }

}
