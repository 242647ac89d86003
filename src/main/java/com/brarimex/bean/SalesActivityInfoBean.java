/*
 * Read-only promotion details on top of BaseBean, exposed through getters only.
 */
package com.brarimex.bean;

/**
 * 包月包的促销活动信息；ruleType：1-限免;2-限免到期;3-预缴赠送;4-预缴特价
 */
public class SalesActivityInfoBean extends BaseBean {
    private String activityId;
    /**
     * ruleType and freeMonths are ints, while the month counts and the sale amount are strings.
     * Only these two can be compared as numbers without parsing.
     */
    private int ruleType;
    private int freeMonths;// 赠送月数
    private String freeEndMonth;
    private String monthlyMonths;
    private String prePayMonths;
    private String prePaySaleAmount;// 单位：元
    private String endOperate;// 1-到期续订，2-到期退订

    public String getActivityId() {
        return activityId;
    }

    public int getRuleType() {
        return ruleType;
    }

    public int getFreeMonths() {
        return freeMonths;
    }

    public String getFreeEndMonth() {
        return freeEndMonth;
    }

    public String getMonthlyMonths() {
        return monthlyMonths;
    }

    public String getPrePayMonths() {
        return prePayMonths;
    }

    public String getPrePaySaleAmount() {
        return prePaySaleAmount;
    }

    public String getEndOperate() {
        return endOperate;
    }
}
