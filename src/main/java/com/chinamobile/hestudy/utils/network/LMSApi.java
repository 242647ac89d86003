/*
 * Declares the Retrofit calls for lesson status, learning marks, watch and play times, course
 * enrollment, marker questions and the play address, each returning the raw JSON reply as a
 * JsonObject.
 */
package com.chinamobile.hestudy.utils.network;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LMSApi {

    /**
     * {id} in each path is replaced with the id argument, which Retrofit URL-encodes.
     */
    @GET("api/v1/lessons/{id}/learn_status")
    //课程完成状态
    Call<JsonObject> getLessonStateById(@Path("id") String id);

    @POST("api/v1/lessons/{id}/learning")
    //标记课程，WRITE 开始观看的那一刻。
    Call<JsonObject> startLessonLearn(@Path("id") String id);

    @POST("api/v1/lessons/{id}/learned")
    //课程学习完成标记
    Call<JsonObject> finishLessonLearn(@Path("id") String id);

    @DELETE("api/v1/lessons/{id}/learned")
    //课程撤销完成标记
    Call<JsonObject> deleteLessonLearn(@Path("id") String id);

    @POST("api/v1/lessons/{id}/watching/time")
    @FormUrlEncoded
    //记录视频观看的时间点	WRITE
    Call<JsonObject> recordLessonWatchingTime(@Path("id") String id, @Field("watchTime") String watchTime);

    /**
     * The Java parameter is named startTime, but it is sent as the form field learnTime.
     */
    @POST("api/v1/lessons/{id}/learning/time")
    @FormUrlEncoded
    //记录课程观看时间	WRITE
    Call<JsonObject> recordLessonLearnedTime(@Path("id") String id, @Field("learnTime") String startTime);

    @GET("api/v1/lessons/{id}/play/time")
    //获取用户观看课程的播放位置。	READ
    Call<JsonObject> getLessonPlayTime(@Path("id") String id);

    /**
     * Same path as getLessonPlayTime; only the HTTP method decides whether it reads or writes.
     */
    @POST("api/v1/lessons/{id}/play/time")
    @FormUrlEncoded
    //记录用户观看课程的播放位置。	WRITE
    Call<JsonObject> recordLessonPlayTime(@Path("id") String id, @Field("playTime") String playTime);

    /**
     * Both ids go into the path: the first fills {lessonId} in the courses segment, the second
     * fills {userId}.
     */
    @GET("api/v1/courses/{lessonId}/students/{userId}")
    //学习课程时是否报名
    Call<JsonObject> isJoined(@Path("lessonId") String lessonId, @Path("userId") String userId);

    @POST("api/v1/courses/{id}/students")
    //报名学习
    Call<JsonObject> joinStudy(@Path("id") String lessonId);

    @GET("api/v1/lessons/{id}/markers/questions")
    Call<JsonObject> getQuestionById(@Path("id") String id);
	
    /* 获取点播课程播放地址 */
    @GET("api/v1/lessons/{id}/play")
    Call<JsonObject> getXBLessons(@Path("id") String id);
}
