/*
 * Response body for client version checks, read from clientVersionInfo; every field, including
 * mustUpdate and isCurVerChecking, stays a string, so callers must interpret flag values
 * themselves.
 */
package com.chinamobile.hestudy.model.result;

import com.chinamobile.hestudy.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo extends BaseModel {
    @SerializedName(value = "clientVersionInfo")
    public Updater info;

    public class Updater {
        public String updateVersion;
        public String updateMessage;
        public String mustUpdate;
        public String updateURL;
        public String fileHash;
        public String filePath;
        public String isCurVerChecking;
    }
}
