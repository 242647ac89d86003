/*
 * Four named animation kinds for activity start and finish.
 */
package com.chinamobile.hestudy.activity;

/**
 * 活动启动和结束时动画类型
 */
public enum ActivityAnimationType {
    TaskAnim,
    ActivityAnim,
    EnterAnim,
    NonAnim
}
