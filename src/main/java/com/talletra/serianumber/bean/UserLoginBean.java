/*
 * Carries a login response: a result status, a token ID, user details and a separate tId string,
 * each behind its own getter and setter. It is Serializable through BaseBean, so any non-null
 * ResultInfoBean or UserInfoBean it holds must also be serializable for Java serialization to
 * succeed.
 */
package com.talletra.serianumber.bean;

import com.chinamobile.hestudy.bean.ResultInfoBean;
import com.chinamobile.hestudy.bean.UserInfoBean;

/**
 * @类名:   UserLoginBean
 *          用户登录接口返回值实体封装对象
 */

public class UserLoginBean extends BaseBean {

    private ResultInfoBean resultInfo;
    private String tokenId;
    private UserInfoBean userInfo;

    private String tId;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }
}
