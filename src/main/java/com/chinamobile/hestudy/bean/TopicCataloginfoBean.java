package com.chinamobile.hestudy.bean;

/**
 * 专题目录信息，与 CatalogInfoBean 同一结构
 */
public class TopicCataloginfoBean extends CatalogInfoBean {
}
