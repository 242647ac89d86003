/*
 * Holds shared preference keys and one mutable global, the channel code.
 */
package com.chinamobile.hestudy.app;

/**
 * 全局常量与偏好设置的键
 */
public class AppConstant {

    /**
     * 启动时从 UMENG_CHANNEL 读到的渠道号
     */
    public static String GLOBAL_CHANNEL_CODE = "";

    public static final String TVID = "tv_id";
    public static final String TEACHER_ID = "teacher_id";
    public static final String CATTLE_BG = "cattle_bg";
}
