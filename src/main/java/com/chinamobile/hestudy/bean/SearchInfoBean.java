/*
 * Represents one search hit by pairing a content item with its HighlightPosInfoBean, so the two
 * travel together and stay matched when results are listed or displayed. It does not extend
 * BaseBean.
 */
package com.chinamobile.hestudy.bean;

/**
 * 搜索内容信息
 */
public class SearchInfoBean {
    private ContentInfoBean contentInfo;
    private HighlightPosInfoBean highlightPosInfo;

    public ContentInfoBean getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfoBean contentInfo) {
        this.contentInfo = contentInfo;
    }

    public HighlightPosInfoBean getHighlightPosInfo() {
        return highlightPosInfo;
    }

    public void setHighlightPosInfo(HighlightPosInfoBean highlightPosInfo) {
        this.highlightPosInfo = highlightPosInfo;
    }
}
