/*
 * Holds read-only user profile fields with no setters: id, msisdn, nickname, head picture URL and
 * payMsisdn. payMsisdn is stored apart from msisdn, so the two values can differ.
 */
package com.chinamobile.hestudy.bean;

/**
 * 用户信息
 */
public class UserInfoBean extends BaseBean {

    private String userId;
    private String msisdn;
    private String nickname;
    private String headPicUrl;
    private String payMsisdn;// 付费手机号

    public String getUserId() {
        return userId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public String getPayMsisdn() {
        return payMsisdn;
    }
}
