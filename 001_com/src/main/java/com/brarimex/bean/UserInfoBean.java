package com.brarimex.bean;

/**
 * 登录接口返回的用户信息
 */
public class UserInfoBean extends BaseBean {
    private String userId;
    private String msisdn;
    private String payMsisdn;
    private String nickname;
    private String headPicUrl;

    public String getUserId() {
        return userId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getPayMsisdn() {
        return payMsisdn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }
}
