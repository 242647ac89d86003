/*
 * Wraps the single read URL returned for a course.
 */
package com.chinamobile.hestudy.bean;

/**
 * 课程电子书（播放）地址
 */
public class UrlInfoBean extends BaseBean {

    private String readUrl;

    public String getReadUrl() {
        return readUrl;
    }
}
