/*
 * Holds one page of items under a catalog: the total count as a string and the list of
 * ContentInfoBean entries.
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 目录下的内容列表
 */
public class ContentListBean extends BaseBean {

    private String totalCount;
    private List<ContentInfoBean> contentList;

    public String getTotalCount() {
        return totalCount;
    }

    public List<ContentInfoBean> getContentList() {
        return contentList;
    }
}
