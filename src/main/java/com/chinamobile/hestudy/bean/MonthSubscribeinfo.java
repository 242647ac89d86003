/*
 * Holds one subscription record's product id, status, dates, fee, image, expiry and catalog id as
 * strings, a subset of the fields in MonthSubscribeListBean.
 */
package com.chinamobile.hestudy.bean;

public class MonthSubscribeinfo extends BaseBean {
    private String productId;
    private String status;
    private String subscribedate;
    private String unsubscribedate;
    private String monthName;
    private String infofee;
    private String monthImg;
    private String expireTime;
    private String catlogId;
}
