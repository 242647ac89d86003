package com.chinamobile.hestudy.contract;

/**
 * View实现组件的基类
 */
public interface BaseView {
}
