/*
 * Holds search results: a total count as a string and a list of SearchInfoBean entries, both
 * read-only.
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchListBean extends BaseBean {

    private String totalCount;
    private List<SearchInfoBean> contentList;

    public String getTotalCount() {
        return totalCount;
    }

    public List<SearchInfoBean> getContentList() {
        return contentList;
    }
}
