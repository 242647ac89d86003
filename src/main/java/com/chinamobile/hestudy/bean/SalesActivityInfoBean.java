/*
 * Holds one promotion value, the free months, kept as a string.
 */
package com.chinamobile.hestudy.bean;

/**
 * 目录的促销活动
 */
public class SalesActivityInfoBean extends BaseBean {

    private String freeMonths;// 赠送月数

    public String getFreeMonths() {
        return freeMonths;
    }
}
