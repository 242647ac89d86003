/*
 * Gson response body holding a catalog list plus a single catalog read from the JSON key
 * catalogInfo.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.chinamobile.hestudy.model.Catalog;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CatalogInfo extends BaseModel {
    public List<Catalog> catalogList;

    @SerializedName(value = "catalogInfo")
    public Catalog catalog;
}
