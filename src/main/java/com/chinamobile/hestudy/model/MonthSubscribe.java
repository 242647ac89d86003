package com.chinamobile.hestudy.model;

public class MonthSubscribe {
    public String monthName;
    public String type; //0产品包类型 1-包月 2-包养
    public String status; //包月/产品包状态 1-正常订购 2-冻结 3-欠费 4-停机 5-手续费不足 0-已取消 6-限制  7-黑名单  8-未订购
    /**
     * catlogId keeps this spelling with no annotation, so it must match the JSON key exactly.
     */
    public String catlogId;
    public String expireTime; //包月/产品包到期时间  yyyyMMddHHmmss
    public String activityId;
    public String activityName;
    public String activityFee;//活动价格，单位：元
    public String paymsisdn;//付费手机号码
    public String productId;//产品ID
    public String subscribedate;//订购时间
    public String unsubscribedate;//退订时间
    public String monthlytype;//包月类型， 0-点播  1-包月  2-包养
    public String infofee;//建议零售价，单位：元

    public String monthImg;  //包月封面图片
}
