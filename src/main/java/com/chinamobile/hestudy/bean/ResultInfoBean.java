/*
 * Holds the result code and message from a call, with no setters; both stay null until the private
 * fields are filled.
 */
package com.chinamobile.hestudy.bean;

/**
 * 接口返回的结果码和结果描述
 */
public class ResultInfoBean extends BaseBean {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
