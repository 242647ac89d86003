/*
 * Holds the response to a subscription-column query: the result status, a page of
 * MonthSubscribeListBean entries, one MonthSubscribeinfo entry, and paging totals. The list and
 * the totals arrive independently and nothing here ties the list size to them.
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 订阅栏目查询_结构体
 */
public class MonthSubscribeBean extends BaseBean {
    private ResultInfoBean resultInfo;
    private List<MonthSubscribeListBean> monthSubscribeList;
    private MonthSubscribeinfo monthSubscribeInfo;
    /**
     * Paging values are kept as strings, so a caller computing whether another page exists must
     * parse both totalCount and pageCount first, and decide what to do when either one is null or
     * non-numeric.
     */
    private String totalCount;
    private String pageCount;

    public ResultInfoBean getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(ResultInfoBean resultInfo) {
        this.resultInfo = resultInfo;
    }

    public List<MonthSubscribeListBean> getMonthSubscribeList() {
        return monthSubscribeList;
    }

    public void setMonthSubscribeList(List<MonthSubscribeListBean> monthSubscribeList) {
        this.monthSubscribeList = monthSubscribeList;
    }

    public MonthSubscribeinfo getMonthSubscribeInfo() {
        return monthSubscribeInfo;
    }

    public void setMonthSubscribeInfo(MonthSubscribeinfo monthSubscribeInfo) {
        this.monthSubscribeInfo = monthSubscribeInfo;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }
}
