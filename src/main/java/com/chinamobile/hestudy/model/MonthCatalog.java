/*
 * Describes one monthly catalog offer, with its price, layout and an optional sales activity in
 * Extra. It is Serializable so that it can be passed whole between screens. Gson fills the fields
 * and reads catalogId from the JSON key "catlogId".
 */
package com.chinamobile.hestudy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonthCatalog implements Serializable {

    public String name;
    public String price;//10元
    public String realFee;//20
    /**
     * The annotation keeps the server's key spelling while the field uses its own name.
     */
    @SerializedName("catlogId")
    public String catalogId;//目录id
    public String productId;//产品id
    public @SerializedName("salesActivityInfo")
    Extra extra;
    public String wapCover;
    public String monthlyType;
    public String chargePeriod;

    // 以逗号分割的非负整数
    // 表达显示的"行数,每行的列数",例如:"2,3"表示容器被分为2行，
    // 每行3列，一共显示6个元素
    public String layout;

    public String orderStatus;// -1-不能订购 0-能订购
    public String description;// 目录描述

    public class Extra{
        public String activityId;
        public String description;
        public int ruleType;//0点播、1包月、预付
        public String freeEndMonth;//999999
        public int freeMonths;//赠送月数
        public String monthlyMonths;//1
        public String prePayMonths;//3
        public String prePaySaleAmount;//10元，单位：元
        public String endOperate;//endDate，activeDays，冻结/解冻规则
    }
}
