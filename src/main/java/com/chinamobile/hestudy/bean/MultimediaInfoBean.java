/*
 * Carries a multimedia lesson's media time as an unparsed string, reached through LessonInfoBean's
 * multimediaInfo field.
 */
package com.chinamobile.hestudy.bean;

/**
 * 多媒体课程信息结构体
 */
public class MultimediaInfoBean extends BaseBean {
    private String mediaTime;

    public String getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }
}
