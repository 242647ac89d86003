/*
 * Response body for hot search words: the JSON array list becomes keysList, and each entry holds
 * id, name, url and isDefault as strings.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HotWordsInfo extends BaseModel {
    @SerializedName(value = "list")
    public List<HotKeys> keysList;

    public class HotKeys
    {
        public String id;
        public String name;
        public String url;
        public String isDefault;
    }
}
