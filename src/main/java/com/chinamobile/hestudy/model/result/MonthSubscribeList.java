/*
 * Paged response body: integer counts plus the monthSubscribeList array read into list.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.MonthSubscribe;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonthSubscribeList extends BaseModel
{
    public int totalCount;
    public int pageCount;
    @SerializedName("monthSubscribeList")
    public List<MonthSubscribe> list;
}
