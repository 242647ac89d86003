package com.brarimex.bean;

/**
 * 接口返回的结果信息：resultCode 为 "200" 表示成功，resultMsg 为说明文字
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
