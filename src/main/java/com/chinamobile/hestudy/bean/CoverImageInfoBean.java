package com.chinamobile.hestudy.bean;

/**
 * 目录的封面图片
 */
public class CoverImageInfoBean extends ImageInfoBean {
}
