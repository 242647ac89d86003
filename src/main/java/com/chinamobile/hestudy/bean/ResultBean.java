/*
 * Holds only a result status, for responses that carry nothing else; it does not extend BaseBean.
 */
package com.chinamobile.hestudy.bean;

/**
 * 通用结构体
 */
public class ResultBean {
    private ResultInfoBean resultInfo;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }
}
