/*
 * Holds the content navigation tree response: a result status and the list of top-level
 * ContentNavInfoBean nodes, each of which may nest children through its own navList. Unlike most
 * beans here, it does not extend BaseBean.
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 内容导航树
 */
public class ContentNavigationBean {

    private ResultInfoBean resultInfo;
    private List<ContentNavInfoBean> contentNavList;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

    public List<ContentNavInfoBean> getContentNavList() {
        return contentNavList;
    }

    public void setContentNavList(List<ContentNavInfoBean> contentNavList) {
        this.contentNavList = contentNavList;
    }

}
