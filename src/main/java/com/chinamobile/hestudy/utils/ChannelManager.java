/*
 * Answers which distribution channel the build runs in by reading the Umeng channel from the
 * application context and comparing it, ignoring case, with one fixed code per check. Each call
 * reads the channel again; isAlitv returns false whatever the channel is.
 */
package com.chinamobile.hestudy.utils;

import com.chinamobile.hestudy.App;
import com.umeng.analytics.AnalyticsConfig;

/**
 * 渠道分
 *
 */
public class ChannelManager {

    /**
     * 是否是康佳
     *
     * @return true/false
     */
    public static boolean isKangjia() {
        return "J0140022".equalsIgnoreCase(AnalyticsConfig.getChannel(App.context));
    }

    public static boolean isMobilebox() {
        return "J0140014".equalsIgnoreCase(AnalyticsConfig.getChannel(App.context));
    }

    public static boolean isFujian() {
        return "J0140002".equalsIgnoreCase(AnalyticsConfig.getChannel(App.context));
    }

    public static boolean isAlitv() {
        return false;
    }

    public static boolean isMitv() {
        return "J0030066".equalsIgnoreCase(AnalyticsConfig.getChannel(App.context));
    }
}
