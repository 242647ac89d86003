/*
 * Serializable holder for the values that confirm a payment: two sequence values, the SMS code and
 * token, and the picture code and token. OuterPay.pay fills the SMS fields and sequences. When
 * given null, the facade's pay sends an empty instance.
 */
package com.zendarel.sdk.api;

import java.io.Serializable;

/**
 * 
 * 描述：短信验证码验证信息
 */
public class VerifyInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sdkSeq;
    private String feeRequestSeq;
    private String smsCode;
    /**
     * OuterPay never sets the picture fields, so they stay null on its payment path.
     */
    private String picCode;
    private String smsToken;
    private String picToken;

    public String getSdkSeq() {
        return sdkSeq;
    }

    public void setSdkSeq(String sdkSeq) {
        this.sdkSeq = sdkSeq;
    }

    public String getFeeRequestSeq() {
        return feeRequestSeq;
    }

    public void setFeeRequestSeq(String feeRequestSeq) {
        this.feeRequestSeq = feeRequestSeq;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getPicCode() {
        return picCode;
    }

    public void setPicCode(String picCode) {
        this.picCode = picCode;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getPicToken() {
        return picToken;
    }

    public void setPicToken(String picToken) {
        this.picToken = picToken;
    }
}
