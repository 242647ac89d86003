/*
 * Callback for a file download: progress updates, a success with the saved path, or a failure with
 * one of the error codes declared here.
 */
package com.chinamobile.hestudy.utils;

public interface DownloadListener {

    /**
     * UtilsPlus passes ERROR_REQUEST when the request itself fails and ERROR_MISSING when writing
     * the body to disk fails.
     */
    int ERROR_REQUEST = 0x111;
    int ERROR_VALIDATE = 0x122;
    int ERROR_MISSING = 0x133;

    void downloading(long current, long total);

    void downloadFailure(int code);

    void downloadSuccess(String path);
}
