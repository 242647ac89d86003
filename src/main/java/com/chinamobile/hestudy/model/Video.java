package com.chinamobile.hestudy.model;

import com.google.gson.annotations.SerializedName;

public class Video {
    public String readUrl;// wap查询视频内 容地址
    public String resolution;//分辨率代码
    public String contentId;//课程id
    public String contentType;//0-课程视频 1-直播
    public String chapterId;//课时id
    public @SerializedName("urlInfo") Extra extra;
    /**
     * webcastUrlParamInfo maps to liveUrl as a plain string.
     */
    public @SerializedName("webcastUrlParamInfo") String liveUrl;//请求直播返回

    /**
     * Extra repeats readUrl and resolution under urlInfo. The top-level fields are filled
     * separately.
     */
    public class Extra{
        public String readUrl;// wap查询视频内 容地址
        public String resolution;//分辨率代码
        public String contentId;//课程id
        public String lessonId;//课时ID
    }
}
