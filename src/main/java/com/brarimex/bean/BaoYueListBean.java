/*
 * Response holder that adds the monthly catalog list to the BaseBean fields; the list has a getter
 * but no setter.
 */
package com.brarimex.bean;

import java.util.List;

/**
 * 包月包列表接口（monthCatalogList）返回值
 */
public class BaoYueListBean extends BaseBean {
    private List<MonthCatalogListBean> monthCatalogList;

    public List<MonthCatalogListBean> getMonthCatalogList() {
        return monthCatalogList;
    }
}
