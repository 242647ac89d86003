/*
 * Tree of course chapters and lessons filled by Gson, with annotations remapping the JSON keys
 * lessonInfo, multimediaInfo and mediaTime.
 */
package com.chinamobile.hestudy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Lesson {
    public class Extra {
        public String lessonId;
        public String lessonName;
        public String lessonType;
        public String isCharge;
        public String isRecentRead;
        public String orderNum;
        public String isOrdered;
        public String stage;
        public String preLessonId;
        public String nextLessonId;
        public @SerializedName("multimediaInfo")
        LessonTime lessonTime;//视频时长
    }

    public class LessonTime{
        public @SerializedName("mediaTime")
        int time;
    }

    public String navId;//课程id
    public String navName;//课程名
    public String navType;//课程类型
    public String orderNum;//排序号
    public String lessonNum;//课次
    public @SerializedName("lessonInfo") Extra extra;
    /**
     * Child nodes are themselves Lesson objects, so chapters nest to any depth that the JSON
     * supplies.
     */
    public List<Lesson> navList;//课程章节
}
