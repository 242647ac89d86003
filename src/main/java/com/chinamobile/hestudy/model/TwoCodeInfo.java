/*
 * Trade response whose qrCodeImage string is read into bitmapByte alongside the trade fields.
 */
package com.chinamobile.hestudy.model;

import com.google.gson.annotations.SerializedName;

public class TwoCodeInfo extends BaseModel{
    public String tradeResult;
    public String tradeNo;
    public @SerializedName("qrCodeImage") String bitmapByte;
}
