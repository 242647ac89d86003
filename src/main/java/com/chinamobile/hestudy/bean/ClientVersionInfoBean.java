/*
 * Holds the result of a client version check as plain fields, each read and written only through
 * its own getter and setter with no validation, defaults or conversion. It extends BaseBean, so
 * instances also carry whatever that base type defines.
 */
package com.chinamobile.hestudy.bean;

/**
 * Version-check payload. Every flag, including mustUpdate, is a String, so callers compare text
 * rather than booleans, and a missing field stays null.
 */
public class ClientVersionInfoBean extends BaseBean {

    private String updateVersion;// 新版本号
    private String isCurVerChecking;// 当前版本是否检测到已升级
    private String updateURL; // 升级URL
    private String mustUpdate;// 是否强制升级
    private String updateMessage;// 升级文案
    private String filePath;// 升级文件下载路径
    private String fileHash;// 文件校验码

    public String getFileHash() {
        return fileHash;
    }

    /**
     * Stores the value as given; nothing here computes the hash or checks it against the file at
     * filePath.
     */
    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public String getIsCurVerChecking() {
        return isCurVerChecking;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public void setIsCurVerChecking(String isCurVerChecking) {
        this.isCurVerChecking = isCurVerChecking;
    }

    public void setUpdateURL(String updateURL) {
        this.updateURL = updateURL;
    }

    /**
     * Stored verbatim with no check against any expected set of values, so callers compare exactly
     * the text that was supplied.
     */
    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    /**
     * Kept separate from updateURL; the two are independent fields, and setting one never changes
     * the other.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
