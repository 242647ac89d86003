/*
 * Describes one subscribable column or product as a flat set of strings taken straight from the
 * response: ids, name, image, fees, subscription dates and expiry, payment and order types, and a
 * status flag. Callers read and write the fields only through plain accessors, and no value is
 * parsed or checked. Because every field is a String, fee and date fields must be parsed by the
 * caller before they are compared or used in arithmetic. A null means the field was absent from
 * the response. Instances are held in MonthSubscribeBean's list, though this class itself does not
 * extend BaseBean.
 */
package com.chinamobile.hestudy.bean;

public class MonthSubscribeListBean {
    private String productId;
    private String monthName;
    private String monthImg;
    /**
     * Regular fee and activity fee are separate strings; neither is computed from the other, so
     * showing a discounted price means reading both.
     */
    private String infofee;
    private String activityFee;
    private String expireTime;
    private String subscribedate;
    private String unsubscribedate;
    /**
     * A given value means different things on the home page and elsewhere, so whoever reads or
     * sets it must know which screen the item belongs to; the same "0" stands for cancelled on one
     * screen and for already ordered on another.
     */
    private String status;// 首页定制栏目：0：取消订阅，1：订阅   //其他地方： 0：作为已定制显示，1：作为可以定制显示
    /**
     * Despite the name, this holds the payment-type code described alongside it, not a phone
     * number.
     */
    private String paymsisdn;//  支付类型  0：移动话费支付; 1：咪咕币支付
    /**
     * This is the order type, which is separate from the payment type in paymsisdn; the two codes
     * combine freely, for example a monthly package paid with coins.
     */
    private String monthlytype;// 定购类型 0：包月  1：按次
    private String channelId;//栏目id
    private String catlogId;//栏目分类id
    private String activityName;// 栏目名称
    private String desc;// 栏目描述
    public String getMonthlytype() {
        return monthlytype;
    }

    public void setMonthlytype(String monthlytype) {
        this.monthlytype = monthlytype;
    }

    public String getPaymsisdn() {
        return paymsisdn;
    }

    public void setPaymsisdn(String paymsisdn) {
        this.paymsisdn = paymsisdn;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getActivityFee() {
        return activityFee;
    }

    public void setActivityFee(String activityFee) {
        this.activityFee = activityFee;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCatlogId() {
        return catlogId;
    }

    public void setCatlogId(String catlogId) {
        this.catlogId = catlogId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getInfofee() {
        return infofee;
    }

    public void setInfofee(String infofee) {
        this.infofee = infofee;
    }

    public String getMonthImg() {
        return monthImg;
    }

    public void setMonthImg(String monthImg) {
        this.monthImg = monthImg;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubscribedate() {
        return subscribedate;
    }

    public void setSubscribedate(String subscribedate) {
        this.subscribedate = subscribedate;
    }

    public String getUnsubscribedate() {
        return unsubscribedate;
    }

    public void setUnsubscribedate(String unsubscribedate) {
        this.unsubscribedate = unsubscribedate;
    }
}
