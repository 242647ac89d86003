/*
 * Flat record of one order, holding its identifiers, content, chapter, fee, channel and validity
 * strings, as filled from JSON.
 */
package com.chinamobile.hestudy.model;

public class Order {
    public String nid;
    public String orderNo;
    public String state;
    public String supportType; //0-全能版订单，1-单课订单
    public String chargeMode;
    public String payMsisdn; //包月业务订购手机号
    public String contentId;
    public String contentName;
    public String volumeId;
    public String chapterId;
    public String chapterName;
    public String orderFee;
    public String channel;
    public String time;
    public String validTime;
    public String userId;
}
