package com.chinamobile.hestudy.bean;

/**
 * 课时附件（只作为接口数据的一部分保存，不读取其中的项）
 */
public class AttachInfoBean extends BaseBean {
}
