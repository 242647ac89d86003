/*
 * Represents one order in the consumption records, with id, state, type, payer, content, fee,
 * channel and time all kept as strings. Besides the server data it carries itemIsCheck, a local
 * selection flag with its own getter and setter. The flag starts false on every new instance
 * because boolean fields default to false.
 */
package com.chinamobile.hestudy.bean.my;

import com.chinamobile.hestudy.bean.BaseBean;

/**
 * 一条消费记录（订单）
 */
public class OrderInfoBean extends BaseBean {

    private String nid;
    private String state;
    private String supportType;// 0 全能版订单，1 单课订单
    private String payMsisdn;
    private String contentId;
    private String contentName;
    /**
     * The fee is kept as text; nothing here fixes its unit or format.
     */
    private String orderFee;
    private String channel;
    /**
     * The time is a raw string; this class does no date parsing or validation.
     */
    private String time;
    /**
     * 列表里是否选中，只在本地使用
     */
    private boolean itemIsCheck;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSupportType() {
        return supportType;
    }

    public String getPayMsisdn() {
        return payMsisdn;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(String orderFee) {
        this.orderFee = orderFee;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isItemIsCheck() {
        return itemIsCheck;
    }

    public void setItemIsCheck(boolean itemIsCheck) {
        this.itemIsCheck = itemIsCheck;
    }
}
