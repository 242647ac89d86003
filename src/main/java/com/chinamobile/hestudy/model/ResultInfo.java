/*
 * Status block with the JSON keys resultCode and resultMsg mapped onto code and info.
 */
package com.chinamobile.hestudy.model;

import com.google.gson.annotations.SerializedName;

public class ResultInfo {
    public @SerializedName("resultCode") String code;
    public @SerializedName("resultMsg") String info;

}
