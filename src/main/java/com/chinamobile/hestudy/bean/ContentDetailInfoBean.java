/*
 * Holds an on-demand content detail response, pairing the request's result status with one
 * ContentInfoBean, in the same resultInfo-plus-payload shape the other response beans here use.
 */
package com.chinamobile.hestudy.bean;

/**
 * 点播内容详情
 */
public class ContentDetailInfoBean extends BaseBean {

    private ResultInfoBean resultInfo;
    private ContentInfoBean contentInfo;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

    public ContentInfoBean getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfoBean contentInfo) {
        this.contentInfo = contentInfo;
    }

}
