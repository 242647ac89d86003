/*
 * Holds the outcome of a content authentication call: a result code and message, plus the play URL
 * returned with it.
 */
package com.chinamobile.hestudy.bean;

/**
 * 内容鉴权：结果和播放地址
 */
public class ContentAuthenticateBean extends BaseBean {

    private ResultInfoBean resultInfo;
    private String playUrl;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
