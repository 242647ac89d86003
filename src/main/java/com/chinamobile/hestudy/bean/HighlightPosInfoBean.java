package com.chinamobile.hestudy.bean;

/**
 * 搜索关键字的高亮位置（只作为接口数据的一部分保存，不读取其中的项）
 */
public class HighlightPosInfoBean extends BaseBean {
}
