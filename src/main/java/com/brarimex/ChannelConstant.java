package com.brarimex;

/**
 * 渠道支付方式开关。isNewPayType / isNewBYType 为 true 时单点 / 包月走阳光计划支付（短信验证码），
 * 为 false 时走普通支付；ChannelPay 按价格重新设置，未设置时为阳光计划。
 * isSBType 为 true 时包月也按价格判断，否则包月一律走阳光计划。
 */
public class ChannelConstant {
    public static boolean isNewPayType = true;
    public static boolean isNewBYType = true;
    public static boolean isSBType = true;
}
